/*
 * Holds one content item as a name, a value and a count, with plain getters and setters; name and
 * value start as null and count starts at zero until they are set.
 */
package com.pelvario.android.sdk;

/**
 * Estructura de datos de un elemento de contenido.
 */
public class ContentItem {

    String name = null;
    String value = null;
    int count = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}

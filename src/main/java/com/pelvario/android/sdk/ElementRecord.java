/*
 * Package-private record of one element: position, category and subcategory numbers, an element
 * id, a name and a URL; only the element id has a getter, and the int fields start at zero.
 */
package com.pelvario.android.sdk;

class ElementRecord {

    int position;
    int category;
    int subcategory;
    String elementId = null;
    String name = null;
    String url = null;

    void setPosition(int position) {
        this.position = position;
    }

    void setCategory(int category) {
        this.category = category;
    }

    void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }

    String getElementId() { return elementId;}

    void setElementId(String elementId) {this.elementId = elementId;}

    void setName(String name) {
        this.name = name;
    }

    void setUrl(String url) {
        this.url = url;
    }

}

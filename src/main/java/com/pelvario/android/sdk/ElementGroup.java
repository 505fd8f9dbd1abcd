/*
 * Package-private holder for a titled group of ElementRecord entries with a description; only the
 * group id can be read back, it starts at -1, and the elements list stays null until setElements
 * provides one.
 */
package com.pelvario.android.sdk;

import java.util.List;

/**
 * Estructura de datos para un grupo de elementos multimedia.
 */
class ElementGroup {

    int groupId = -1;
    String title = null;
    String description = null;
    List<ElementRecord> elements;

    int getGroupId() {
        return groupId;
    }

    void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setElements(List<ElementRecord> elements) {
        this.elements = elements;
    }

}

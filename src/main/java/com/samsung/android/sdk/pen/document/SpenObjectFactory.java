/*
 * Maps a numeric object type to a new document object: only id 1 is recognised and builds a
 * stroke, and any other id returns null.
 */
package com.samsung.android.sdk.pen.document;

class SpenObjectFactory {

    static SpenObjectBase createObject(int id, boolean isTemplateObject) {
        SpenObjectBase object = null;
        switch (id) {
		case 1:
			object = new SpenObjectStroke(isTemplateObject);
			break;
        }
        return object;
    }
    
    static SpenObjectBase createObject(int id) {
        SpenObjectBase object = null;
        switch (id) {
        case 1:
			object = new SpenObjectStroke("");
			break;
        }
        return object;
    }
}

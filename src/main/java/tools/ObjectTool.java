package tools;

import java.util.ArrayList;
import java.util.List;

import item.EditItem;

/** The objects placed on the image (texts, stickers) and the one selected. */
public final class ObjectTool {
    public final List<EditItem> items = new ArrayList<>();
    public EditItem selectedItem;

    public void addItem(EditItem item) {
        items.add(item);
        selectedItem = item;
    }

    public void deleteItem(EditItem item) {
        items.remove(item);
        if (selectedItem == item) {
            selectedItem = null;
        }
    }
}

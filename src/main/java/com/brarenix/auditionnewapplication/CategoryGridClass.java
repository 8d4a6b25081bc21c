package com.brarenix.auditionnewapplication;

/**
 * One category, as get_all_category_api answers it: id, name and picture under images/.
 */
public class CategoryGridClass {
    private String id, category, img;

    public CategoryGridClass(String id, String category, String img) {
        this.id = id;
        this.category = category;
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getImg() {
        return img;
    }
}

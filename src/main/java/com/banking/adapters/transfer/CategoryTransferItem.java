package com.banking.adapters.transfer;

/**
 * A category header row (view type 94); its text is the category name.
 */
public class CategoryTransferItem extends TransferItem {
    private final String category;

    public CategoryTransferItem(String category) {
        super(94);
        this.category = category;
    }

    @Override
    public String getDisplayName() {
        return category;
    }

    @Override
    public String getType() {
        return category;
    }
}

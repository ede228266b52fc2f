/*
 * Stand-in for Ars Nouveau's stored item stack: an item and a count, equal by item alone.
 */
package com.hollingsworth.arsnouveau.client.container;

public class StoredItemStack {
    private final String item;
    private final long count;

    public StoredItemStack(String item, long count) {
        this.item = item;
        this.count = count;
    }

    public long getQuantity() {
        return count;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StoredItemStack stack && stack.item.equals(item);
    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }

    @Override
    public String toString() {
        return item + " x" + count;
    }
}

/*
 * Holds a raw HashSet of items, created through a static factory, and clones by giving the copy
 * its own set filled with the same item references.
 */
package camera;

import config.ConfigItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class CloneableSet {
    public HashSet items;

    public static CloneableSet create() {
        ConfigItem[] initialItems = new ConfigItem[0];
        CloneableSet proxy = new CloneableSet();
        proxy.items = new HashSet<ConfigItem>();

        List listOfItems = Arrays.asList(initialItems);
        HashSet itemSet = proxy.items;

        // The starting array is empty, so each new instance begins with an empty set.
        itemSet.addAll(listOfItems);
        return proxy;
    }

    @Override
    public final Object clone() {
        CloneableSet copy = create();

        List temp = Collections.unmodifiableList(new ArrayList(items));
        copy.items.addAll(temp);
        return copy;
    }
}

package core;

import android.content.Context;

import java.util.Map;

import calls.NumberStore;

/**
 * The blocked numbers: the NumberStore that the WIC's block action writes to.
 */
public class BlockList extends NumberStore {

    public BlockList(Context context) {
        super(context);
    }

    public Map<String, String> getBlockedNumbers() {
        return getNumbers();
    }
}

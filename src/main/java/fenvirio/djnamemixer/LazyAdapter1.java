package fenvirio.djnamemixer;

import android.content.Context;

/**
 * File rows for ListFiles and NameList: Mp3ListAdapter showing each file name.
 */
public class LazyAdapter1 extends Mp3ListAdapter {

    public LazyAdapter1(Context context, String[] fileNames) {
        super(context, fileNames, fileNames);
    }
}

package com.quarevex;

import android.support.v4.app.Fragment;

/**
 * Named by MainActivity's MoreAppsTab, which is never attached; "more apps" opens the store instead.
 */
public class MoreAppsFragment extends Fragment {
}

// Stand-in for AndBase's AbFragment (a UI library that is not served): the app's tab pages extend it.
package com.ab.fragment;

import android.app.Fragment;

public class AbFragment extends Fragment {
}

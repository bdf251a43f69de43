package com.pelbenex.activity.fragment;

import android.support.v4.app.Fragment;

/** The base of the main screen's tabs. */
public class BaseFragment extends Fragment {
}

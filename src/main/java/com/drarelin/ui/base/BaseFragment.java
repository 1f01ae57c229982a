package com.drarelin.ui.base;

import android.app.Fragment;

/**
 * 主页面各标签页Fragment的基类（MainActivity用android.app.FragmentManager管理）
 */
public class BaseFragment extends Fragment {
}

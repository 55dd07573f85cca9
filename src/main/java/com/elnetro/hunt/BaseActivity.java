package com.elnetro.hunt;

/**
 * 界面基类（与 activity.BaseActivity 相同：屏幕宽高、统计）
 */
public class BaseActivity extends com.elnetro.hunt.activity.BaseActivity {
}

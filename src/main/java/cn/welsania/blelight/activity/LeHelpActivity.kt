package cn.welsania.blelight.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ble.bind.ui.HelpFragment

/**
 * 帮助 Activity。
 * 
 * 该 Activity 是一个简单的帮助文档展示页面。
 * 
 * @see HelpFragment 实现
 */
class LeHelpActivity : BaseActivity() {

    /**
     * Activity 创建时的初始化。
     * 
     * 执行步骤：
     * 1. 调用父类初始化
     * 2. 设置页面标题为"帮助"
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // tvTitle is created during super.onCreate, so the title can only be set after that call.
        setTitleText("帮助")
    }

    /**
     * 创建根 Fragment。
     * 
     * @return HelpFragment 实例
     */
    override fun createFragment(): Fragment {
        return HelpFragment.newInstance()
    }
}

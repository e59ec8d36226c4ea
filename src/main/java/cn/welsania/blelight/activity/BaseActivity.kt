package cn.welsania.blelight.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.ble.AnimRes
import app.ble.IdRes
import app.ble.LayoutRes

/**
 * 基础 Activity 框架，提供 Fragment 管理、Toolbar 集成和页面导航功能。
 * 
 * 该抽象类实现了以下核心功能：
 * - Fragment 页面管理（动画、页面替换）
 * - 标题栏管理（支持动态更新）
 * - 返回键处理
 * - Toolbar 菜单集成
 * 
 * 子类需要实现：
 * - createFragment(): 创建主页面 Fragment
 * 
 */
abstract class BaseActivity : AppCompatActivity() {

    /** 标题栏文本视图引用（用于动态更新标题） */
    private lateinit var tvTitle: TextView

    /**
     * Activity 创建时的初始化。
     * 
     * 执行步骤：
     * 1. 调用父类初始化
     * 2. 初始化 Toolbar
     * 3. 加载并显示主 Fragment
     * 
     * @param savedInstanceState Activity 状态恢复数据
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initToolbar, whose view lookups depend on it.
        // createFragment is called next, inside the subclass's super.onCreate, so fields it
        // assigns exist before the subclass's own onCreate code runs. On recreation the fragment
        // manager restores the pages, so no new root fragment is made.
        setContentView(LayoutRes.activityBase)

        // 初始化标题栏
        initToolbar()

        // 显示主页面 Fragment
        if (savedInstanceState == null) createFragment()?.let { showContentFragment(it) }
    }

    /**
     * 处理 Toolbar 菜单项点击。
     * 
     * - HOME (返回按钮): 调用页面退出逻辑
     * - 其他菜单项: 交由父类处理
     * 
     * @param item 被点击的菜单项
     * @return 父类的处理结果
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // 点击返回按钮：调用页面退出逻辑
            exitPage()
        }
        // exitPage runs for the home item. The item still goes to the default handling, and that
        // result is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * 退出当前页面的默认实现：关闭 Activity。
     * 
     * 子类可重写此方法来实现自定义逻辑。
     */
    open fun exitPage() {
        finish()
    }

    /**
     * 显示主页面内容 Fragment。
     * 
     * 适用于首页或主界面 Fragment。
     * 
     * @param f 要显示的 Fragment
     */
    fun showContentFragment(f: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(IdRes.container, f)
        transaction.commitNow()
    }

    /**
     * 显示指定 Tag 的 Fragment。
     * 
     * 使用进出动画切换页面，并支持返回导航。
     * 
     * @param simpleName Fragment 的标识符
     * @param fragment 要显示的 Fragment
     */
    open fun showFragment(simpleName: String, fragment: Fragment) {
        // Overrides such as ControlActivity's set the title to simpleName afterwards, which
        // exitPage relies on.
        val transaction = supportFragmentManager.beginTransaction()
        // 设置页面切换动画
        transaction.setCustomAnimations(
            AnimRes.enter,
            AnimRes.exit,
            AnimRes.popEnter,
            AnimRes.popExit
        )
        transaction.replace(IdRes.container, fragment, simpleName)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * 关闭栈顶 Fragment，返回上一个页面。
     */
    fun popBackStack() {
        supportFragmentManager.popBackStack()
    }

    /**
     * 获取标题栏文本。
     * 
     * 用于判断当前是否在主界面。
     * 
     * @return 当前标题文本
     */
    fun getTitleText(): String {
        // Throws before initToolbar has run, because tvTitle is lateinit.
        return tvTitle.text.toString()
    }

    /**
     * 设置标题栏文本。
     * 
     * @param value 新的标题文本
     */
    fun setTitleText(value: String) {
        tvTitle.text = value
    }

    /**
     * 控制是否显示 Toolbar 返回按钮。
     * 
     * 默认返回 true（显示返回按钮）。
     * 
     * @return true 表示显示返回按钮，false 表示隐藏
     */
    open fun showBackButton(): Boolean {
        // Read once during initToolbar. Overriding it affects only activities created afterwards.
        return true
    }

    /**
     * 初始化 Toolbar。
     * 
     * 从布局中查找 Toolbar 和标题视图，配置返回按钮显示状态。
     * 必须在 setContentView() 之后调用。
     */
    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(IdRes.toolbar)
        // Assigns the lateinit tvTitle. getTitleText and setTitleText throw until this has run.
        tvTitle = findViewById(IdRes.toolbarTitle)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(showBackButton())
        actionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * For screens that set their own layout after super.onCreate: binds its toolbar with the
     * given back button and title.
     */
    fun initToolbar(showBack: Boolean, title: String?) {
        initToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
        setTitleText(title ?: "")
    }

    /**
     * 创建根 Fragment。
     * 
     * 子类可返回 null（自行设置布局的页面）。
     * 
     * @return 要显示的根 Fragment
     */
    open fun createFragment(): Fragment? = null
}

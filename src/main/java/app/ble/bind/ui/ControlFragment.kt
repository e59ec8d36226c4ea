/*
 * Shows a control panel with open, close and stop icons plus font controls, and forwards every tap
 * to the host activity through ControlListener, which it also asks for connection state, active
 * state, font index and button labels. The activity must implement ControlListener: onAttach
 * captures it, onViewCreated finds the views and wires handlers, and onResume refreshes the
 * highlight and icons. Long-pressing one of the three icons vibrates and opens a rename dialog
 * whose confirmation calls renameButton and then re-reads all labels. highlight, unhighlight,
 * updateIcons and updateFontLabel are public so the activity can push changes; the last two need
 * the views found in onViewCreated.
 */
package app.ble.bind.ui

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ble.ArrayRes
import app.ble.DrawableRes
import app.ble.IdRes
import app.ble.LayoutRes
import app.dialog.Dialogs

class ControlFragment : Fragment() {

    /**
     * Implemented by the host activity; the fragment keeps only view references and asks the
     * listener for labels, font index and flags each time it refreshes.
     */
    interface ControlListener {
        fun onOpenClick()
        fun onCloseClick()
        fun onStopClick()
        fun onEditTextClick()
        fun onSyncTimeClick()
        fun onChangePasswordClick()
        fun onFontClick()
        fun onHistoryClick()
        fun getFontIndex(): Int
        fun isActive(): Boolean
        fun isConnected(): Boolean
        fun getButtonLabel(key: String, defaultText: String): String
        fun renameButton(oldLabel: String, newName: String)
    }

    private lateinit var controlListener: ControlListener
    private lateinit var openIcon: ImageView
    private lateinit var closeIcon: ImageView
    private lateinit var stopIcon: ImageView
    /**
     * Nullable, unlike the other views, so highlight and unhighlight do nothing if called before
     * onViewCreated.
     */
    private var panel: View? = null
    private lateinit var fontImage: ImageView
    private lateinit var fontLabel: TextView
    private lateinit var openLabel: TextView
    private lateinit var closeLabel: TextView
    private lateinit var stopLabel: TextView

    /**
     * The panel's selected state is the visual mark; onResume sets it from isConnected.
     */
    fun highlight() {
        panel?.isSelected = true
    }

    fun unhighlight() {
        panel?.isSelected = false
    }

    /**
     * Each literal serves both as the lookup key and as the default text; the long-press handlers
     * pass the same literals to showRenameDialog, so renameButton receives the key that
     * getButtonLabel looks up.
     */
    private fun updateLabels() {
        openLabel.text = controlListener.getButtonLabel("开门", "开门")
        closeLabel.text = controlListener.getButtonLabel("关门", "关门")
        stopLabel.text = controlListener.getButtonLabel("停止", "停止")
    }

    private fun vibrate() {
        (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
            .vibrate(80)
    }

    /**
     * label is the button key and appears in the dialog title and hint; after renameButton stores
     * the new name, updateLabels re-queries all three labels, and cancelling changes nothing.
     */
    private fun showRenameDialog(label: String) {
        Dialogs.showEditTextDialog(context, "修改“$label”按钮", "请输入“$label”昵称",
            object : Dialogs.InputCallback {
                override fun onConfirm(text: String) {
                    controlListener.renameButton(label, text)
                    updateLabels()
                }

                override fun onCancel() {}
            })
    }

    /**
     * idx indexes the fontNames string array, so it must lie inside that array or the lookup
     * throws; index 1 gets the selected icon and every other index the default, e.g. idx 0 shows
     * the first name with fontIconDefault.
     */
    fun updateFontLabel() {
        val idx = controlListener.getFontIndex()
        fontLabel.text = resources.getStringArray(ArrayRes.fontNames)[idx]
        print("pos=$idx")
        fontImage.setImageResource(
            if (idx == 1) DrawableRes.fontIconSelected else DrawableRes.fontIconDefault
        )
    }

    /**
     * Switches all three icons together between the active and inactive drawables, so they never
     * show mixed states.
     */
    fun updateIcons(isActive: Boolean) {
        if (isActive) {
            closeIcon.setImageResource(DrawableRes.closeIconActive)
            openIcon.setImageResource(DrawableRes.openIconActive)
            stopIcon.setImageResource(DrawableRes.stopIconActive)
        } else {
            closeIcon.setImageResource(DrawableRes.closeIconInactive)
            openIcon.setImageResource(DrawableRes.openIconInactive)
            stopIcon.setImageResource(DrawableRes.stopIconInactive)
        }
    }

    /**
     * Re-syncs the highlight and icons every time the fragment resumes, reading the current flags
     * from the listener.
     */
    override fun onResume() {
        super.onResume()
        if (controlListener.isConnected()) highlight() else unhighlight()
        updateIcons(controlListener.isActive())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fontImage = view.findViewById(IdRes.imageFont)
        panel = view.findViewById(IdRes.panel)
        fontLabel = view.findViewById(IdRes.labelFont)
        openLabel = view.findViewById(IdRes.labelOpen)
        closeLabel = view.findViewById(IdRes.labelClose)
        stopLabel = view.findViewById(IdRes.labelStop)
        // Labels are filled as soon as their TextViews are found, before any handler is attached.
        updateLabels()

        openIcon = view.findViewById(IdRes.iconOpen)
        closeIcon = view.findViewById(IdRes.iconClose)
        stopIcon = view.findViewById(IdRes.iconStop)
        view.findViewById<View>(IdRes.backButton).setOnClickListener {
            controlListener.onEditTextClick()
        }
        openIcon.setOnClickListener {
            controlListener.onOpenClick()
        }
        closeIcon.setOnClickListener {
            controlListener.onCloseClick()
        }
        stopIcon.setOnClickListener {
            controlListener.onStopClick()
        }
        view.findViewById<ImageView>(IdRes.fontButton).setOnClickListener {
            controlListener.onSyncTimeClick()
        }

        // A long press renames the button
        openIcon.setOnLongClickListener {
            vibrate()
            showRenameDialog("开门")
            // Returning true consumes the long press, so no click is delivered afterwards.
            true
        }
        closeIcon.setOnLongClickListener {
            vibrate()
            showRenameDialog("关门")
            true
        }
        stopIcon.setOnLongClickListener {
            vibrate()
            showRenameDialog("停止")
            true
        }
        view.findViewById<ImageView>(IdRes.nextFontButton).setOnClickListener {
            controlListener.onChangePasswordClick()
        }
        view.findViewById<ImageView>(IdRes.prevFontButton).setOnClickListener {
            controlListener.onFontClick()
        }
        // Runs last, once the font views are found, to show the current font name and icon.
        updateFontLabel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the host context does not implement ControlListener; this sets the lateinit
        // field before any view callback reads it.
        controlListener = context as? ControlListener
            ?: throw RuntimeException("Activity not implementation OnControlListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutRes.control, container, false)

    companion object {
        // Factory that attaches an empty arguments Bundle; nothing in the fragment reads from it.
        fun create(): ControlFragment {
            return ControlFragment().apply {
                arguments = Bundle()
            }
        }
    }
}

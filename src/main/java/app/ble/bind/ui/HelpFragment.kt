/*
 * Shows a bundled help page in a WebView. newInstance stores the page address in the arguments
 * under "param1", onCreate reads it back into url, and onViewCreated loads it once the layout
 * holding the WebView has been inflated.
 */
package app.ble.bind.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.ble.bind.R

class HelpFragment : Fragment() {
    /**
     * Set only from the arguments in onCreate, so it stays null if the fragment is created without
     * them.
     */
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key must match the one written in newInstance.
            url = it.getString("param1")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.webView)
        // Runs after onCreate, so url has already been read from the arguments.
        webView.loadUrl(url.toString())
    }

    companion object {
        fun newInstance(): HelpFragment {
            return HelpFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", "file:///android_asset/help.html")
                }
            }
        }
    }
}

/*
 * Lists purchasable products from BillingViewModel, keeping a progress bar up until both the
 * product list and the purchase state have arrived. Once both are present, populateAdapter hands
 * them to the adapter and enables it. Tapping a row launches the purchase flow, and a long press
 * opens a consume dialog whose positive answer consumes that product. Both actions go through
 * canPurchase, so they do nothing until loading has finished and while the adapter is disabled.
 * onDestroy disables the adapter and drops the cached data.
 */
package com.bramemex.list.billing

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.bramemex.list.R
import com.bramemex.list.widget.ActionDialogFragment
import com.bumptech.glide.Glide
import app.databinding2.SkuBaseBinding
import app.model.Sku
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.InsetsHelper
import app.viewmodel.BillingViewModel

class SkuActivity : AppCompatActivity() {

    private lateinit var binding: SkuBaseBinding

    /**
     * Becomes true only in populateAdapter after both inputs are applied, and it is never reset.
     */
    private var skusLoaded = false
    private var adapter: SkuAdapter? = null
    private var skus: List<Sku>? = null
    /**
     * Stays null until the first purchase state arrives, and populateAdapter waits on that null.
     */
    private var purchaseState: Int? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: LinearLayout
    private lateinit var emptyImage: ImageView
    private lateinit var alertView: LinearLayout

    private lateinit var skuViewModel: BillingViewModel

    private lateinit var listHelper: AppMenuFactory


    private fun initListHelper() {
        listHelper = AppMenuFactory(this, AppPreferences(this))
    }

    private fun initViewModel() {

        skuViewModel = ViewModelProvider(this)[BillingViewModel::class.java]

        // populateAdapter needs both skus and purchaseState, so whichever LiveData arrives
        // second fills the adapter.
        skuViewModel.skuDetailsList.observe(this) { list: List<Sku>? ->
            if (list != null) {
                skus = list
                populateAdapter()
            }
        }

        skuViewModel.purchaseState.observe(this) { state ->
            if (state != null) {
                purchaseState = state
                populateAdapter()
            }
        }

        skuViewModel.errorState.observe(this) { msgId ->
            if (msgId != null && msgId > 0) {
                // Only positive ids are shown, because 0 is not a valid string resource. After the
                // toast, purchases are queried again.
                showToast(msgId)
                skuViewModel.refreshPurchases()
            }
        }

    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        recyclerView = binding.skuRecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        val animator = recyclerView.itemAnimator
        // Disable change animations so updated rows are not cross-faded.
        if (animator != null) (animator as DefaultItemAnimator).supportsChangeAnimations = false
        // Both handlers ignore rows that no longer have a position, and they call super first so
        // the base adapter's own handling still runs.
        adapter = object : SkuAdapter() {
            override fun onSkuClicked(sku: Sku, position: Int) {
                super.onSkuClicked(sku, position)
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                val skuDetails = sku.skuDetails
                if (skuDetails != null) {
                    // A product with no SkuDetails cannot start a purchase and is silently
                    // skipped.
                    launchBilling(skuDetails)
                }
            }

            override fun onSkuLongPressed(sku: Sku, position: Int) {
                super.onSkuLongPressed(sku, position)
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                // A null product id opens no dialog.
                sku.sku?.let { showConsumeDialog(it) }
            }
        }
        recyclerView.adapter = adapter
        emptyView = binding.emptyLayout
        emptyImage = binding.emptyImage
        progressBar = binding.progressBar
        alertView = binding.premiumAlert

        // For test
        if ("premium" == "android.test.purchased") {
            binding.debugButton.visibility = View.VISIBLE
            binding.debugButton.setOnClickListener { showConsumeDialog("premium") }
        }
    }

    private fun updateEmptyState() {
        // A null list counts as non-empty here, so the empty view appears only for a loaded list
        // with zero products.
        setLoading(false)
        if (skus?.isEmpty() == true) {
            setEmptyVisible(true)
        } else
            setEmptyVisible(false)
    }

    private fun showToast(messageId: Int) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG).show()
    }

    private fun showLoading() {
        setLoading(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListHelper()

        // Starting from null makes populateAdapter wait for fresh values of both inputs.
        clearPending()

        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(listHelper.getThemeResId(false))

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sku)
        setupToolbar()
        // The views and adapter must exist before initViewModel, because observer callbacks reach
        // lateinit views and the adapter.
        setupRecyclerView()

        initViewModel()

        showLoading()


        setResult(Activity.RESULT_OK)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("logListB", "SkuActivity - onDestroy")

        // Disabling the adapter and nulling it makes canPurchase return false for any late
        // callback.
        adapter?.purchaseStatus = 0
        adapter?.enabled = false
        adapter = null
        recyclerView.adapter = null
        skus = null
        purchaseState = null
    }

    private fun clearPending() {
        skus = null
        purchaseState = null
    }

    private fun setupToolbar() {
        this.setSupportActionBar(binding.toolbar)
        if (this.supportActionBar != null)
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // These flags let the layout extend under the navigation bar.
        binding.rootLayout.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        InsetsHelper.applyEndInsets(binding.rootLayout, binding.scrollView, binding.centerView)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun setLoading(isLoading: Boolean) {
        recyclerView.visibility = if (isLoading) View.GONE else View.VISIBLE
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun launchBilling(skuDetails: SkuDetails) {
        if (canPurchase()) {
            skuViewModel.launchPurchase(this, skuDetails)
        }
    }

    private fun canPurchase(): Boolean {
        // Both conditions are needed: the list must have loaded once, and the adapter must still
        // be enabled.
        return skusLoaded && adapter?.enabled == true
    }

    private fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            Glide.with(applicationContext)
                .load(R.drawable.empty15)
                .into(emptyImage)
            emptyView.visibility = View.VISIBLE
        } else {
            Glide.with(applicationContext).clear(emptyImage)
            emptyView.visibility = View.GONE
        }
        // The premium alert and the empty view are never visible together.
        alertView.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun populateAdapter() {
        // An empty list shows the empty state at once, without waiting for the purchase state.
        if (skus?.isEmpty() == true) updateEmptyState()
        if (skus != null && purchaseState != null && adapter != null) {
            // The purchase state is applied before the products, so the rows are built with the
            // current status.
            adapter?.purchaseStatus = purchaseState!!
            adapter?.setSkus(skus!!)
            adapter?.enabled = true
            skusLoaded = true
            updateEmptyState()
        }
    }

    private fun showConsumeDialog(skuId: String) {
        if (canPurchase()) {
            val bundle = Bundle()
            // The product id travels through the dialog extras under "sku_id", and the positive
            // handler reads it back under the same key.
            bundle.putString("sku_id", skuId)
            val builder = ActionDialogFragment.Builder(this)
            builder.setTitleRes(R.string.dialog_title_consume)
            builder.setMessageRes(R.string.dialog_message_consume)
            builder.setPositiveLabelRes(R.string.dialog_positive_agree)
            builder.setNegativeLabelRes(R.string.dialog_negative_disagree)
            builder.setExtras(bundle)
            // Request code 19 must match the branch in dialogListener.onPositive, or the answer is
            // ignored.
            builder.setRequestCode(19)
            val dialogFragment = builder.create()
            dialogFragment.setListener(dialogListener)
            if (!isDestroyed) dialogFragment.showForActivity(
                this,
                19
            )
        }
    }

    private val dialogListener: ActionDialogFragment.Listener = object : ActionDialogFragment.Listener {
        override fun onPositive(requestCode: Int, which: Int, args: Bundle?) {
            // Answers that arrive after the activity is destroyed are dropped rather than reaching
            // the view model.
            if (isDestroyed) return
            when (requestCode) {
                // Consume dialog
                19 -> {
                    if (args != null && args.containsKey("sku_id")) {
                        val skuId = args.getString("sku_id", null)
                        if (skuId != null) {
                            skuViewModel.consumePurchase(skuId)
                        }
                    }
                }
            }
        }

        override fun onNegative(requestCode: Int, which: Int, args: Bundle?) {
        }

        override fun onDelete(requestCode: Int, which: Int, args: Bundle?) {
        }

    }

    companion object {
        /**
         * Holds exactly one product id, and getSkuIds returns this same list.
         */
        private val skuIds = listOf("premium")

        fun getSkuIds(): List<String> {
            return skuIds
        }
    }

}

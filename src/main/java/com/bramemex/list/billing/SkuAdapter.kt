/*
 * Shows Sku rows in a RecyclerView and leaves purchase actions to subclasses through onSkuClicked
 * and onSkuLongPressed. setSkus replaces the list and rebinds every row. onBindViewHolder fills
 * the title, price and description. For the SKU named "premium", it then switches on
 * purchaseStatus: 0 shows the buy button, while 201 and 401 hide the button and price, replace the
 * description and attach a hold-timing listener to the title.
 */
package com.bramemex.list.billing

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.RowSkuBinding
import app.model.Sku
import com.bramemex.list.R

open class SkuAdapter : RecyclerView.Adapter<SkuAdapter.SkuViewHolder>() {

    private var skus: List<Sku> = ArrayList()
    /**
     * Holds the codes BillingManager stores (0, 201, 401); any other value leaves the premium row
     * as bound from the Sku. Assigning it does not rebind rows; it takes effect on the next bind,
     * such as after setSkus.
     */
    var purchaseStatus = 0
    var enabled = false

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): SkuViewHolder {
        return SkuViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: SkuViewHolder, position: Int) {

        val sku = skus[position]
        // The title always comes from a fixed string resource, never from the Sku.
        holder.binding.skuTitle.setText(R.string.card_title_premium)
        holder.binding.textViewSkuPrice.setText(sku.price)

        holder.binding.textViewSkuDescription.setText(sku.description)

        if (sku.sku == "premium") {

            when (purchaseStatus) {
                0 -> {
                    holder.binding.ButtonSku.visibility = View.VISIBLE
                    holder.binding.textViewSkuPrice.visibility = View.VISIBLE

                    holder.binding.ButtonSku.setOnClickListener {
                        // The position passed is the one captured when this row was bound.
                        onSkuClicked(sku, position)
                    }
                }
                201 -> {
                    holder.binding.ButtonSku.visibility = View.GONE
                    holder.binding.textViewSkuPrice.visibility = View.GONE
                    holder.binding.textViewSkuDescription.setText(R.string.toast_message_billing_own)
                    // A touch listener rather than a click listener is used, so the hold time
                    // between ACTION_DOWN and ACTION_UP can be measured.
                    holder.binding.skuTitle.setOnTouchListener(
                        SkuTouchListener(
                            sku,
                            position
                        )
                    )
                }
                401 -> {
                    holder.binding.ButtonSku.visibility = View.GONE
                    holder.binding.textViewSkuPrice.visibility = View.GONE
                    holder.binding.textViewSkuDescription.setText(R.string.toast_message_billing_purchased_failed)
                    holder.binding.skuTitle.setOnTouchListener(
                        SkuTouchListener(
                            sku,
                            position
                        )
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (skus.isEmpty()) 0 else skus.size
    }

    fun setSkus(newSkus: List<Sku>) {
        this.skus = newSkus
        // notifyDataSetChanged rebinds every row, which also applies a changed purchaseStatus.
        notifyDataSetChanged()
    }

    /**
     * XMLのボタンがクリックされた際のイベント
     */
    open fun onSkuClicked(sku: Sku, position: Int) {
    }

    /**
     * XMLのタイトルが長押しされた際のイベント
     */
    open fun onSkuLongPressed(sku: Sku, position: Int) {
    }

    /**
     * Each bind creates a new listener, so pressTime tracks presses on one title view: it is set
     * on ACTION_DOWN and read on ACTION_UP.
     */
    inner class SkuTouchListener (private val sku: Sku, private val position: Int): View.OnTouchListener{
        private var pressTime: Long = 0
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    pressTime = System.currentTimeMillis()
                }
                MotionEvent.ACTION_UP -> {
                    v?.performClick()

                    // 3秒以上タップを押すとアクション
                    if (System.currentTimeMillis() - pressTime > 3000) {
                        // For example, a press down at 10000 ms and up at 13500 ms gives 3500 >
                        // 3000, so the callback fires; a hold of exactly 3000 ms does not.
                        onSkuLongPressed(sku, position)
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false
        }
    }

    class SkuViewHolder private constructor(val binding: RowSkuBinding) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup): SkuViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView attaches the row view itself.
                val binding = RowSkuBinding.inflate(inflater, parent, false)
                return SkuViewHolder(binding)
            }
        }
    }
}

/*
 * Adapts a list of Product items to yoga rows inflated from list_yoga_item, each showing an image,
 * a title and a subtitle. Images load without any transform. Each bind fills the row and sets a
 * click handler that reports the bound position and product to the ClickListener held at that
 * moment. Neither setter sends a change notification, so the caller decides when the view
 * refreshes.
 */
package com.app.facepack.features.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.facepack.R
import com.app.facepack.features.datamodel.Product
import com.bumptech.glide.Glide

class YogaAdapter : RecyclerView.Adapter<YogaAdapter.ViewHolder>() {
    /**
     * The list starts empty, so no rows show until setProductList is called.
     */
    private var products: List<Product> = emptyList()
    private var clickListener: ClickListener? = null

    fun setProductList(products: List<Product>) {
        this.products = products
    }

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.list_yoga_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, products[position], clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(position: Int, product: Product, clickListener: ClickListener?) {
            val imageView: ImageView = itemView.findViewById(R.id.image)
            val title: TextView = itemView.findViewById(R.id.title)
            val subTitle: TextView = itemView.findViewById(R.id.sub_title)

            // Loads product.src with Glide's default handling; unlike the product rows, there is
            // no crop or rounding.
            Glide.with(imageView.context).load(product.src).into(imageView)
            title.text = product.title
            subTitle.text = product.subTitle

            // The listener is captured when the row is bound. If setClickListener was not called
            // by then, taps on that row do nothing until it is bound again.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (clickListener != null) {
                        clickListener.onClick(position, product)
                    }
                }
            })
        }
    }

    interface ClickListener {
        fun onClick(position: Int, product: Product)
    }
}

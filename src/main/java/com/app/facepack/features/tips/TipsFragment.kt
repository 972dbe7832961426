/*
 * Shows the yoga product list from YogaViewModel in a RecyclerView with pull-to-refresh, and opens
 * DetailActivity for a tapped product. onViewCreated wires the views, the adapter and the view
 * model. onActivityCreated then subscribes to errors and starts the first load. Every load,
 * whether first or from a swipe, turns the spinner on, and either a product list or an error
 * message turns it off.
 */
package com.app.facepack.features.tips

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.facepack.R
import com.app.facepack.features.DetailActivity
import com.app.facepack.features.adapter.YogaAdapter
import com.app.facepack.features.datamodel.Product

class TipsFragment : Fragment(R.layout.fragment_mask), YogaAdapter.ClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewModel: YogaViewModel
    private lateinit var adapter: YogaAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh = view.findViewById(R.id.refresh)
        refresh.setOnRefreshListener(this)
        recyclerView = view.findViewById(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = YogaAdapter()
        adapter.setClickListener(this)
        recyclerView.adapter = adapter
        // This must run in onViewCreated, because onActivityCreated reads viewModel right after.
        viewModel = ViewModelProviders.of(this).get(YogaViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An error also stops the spinner, so a failed request does not leave it running.
        viewModel.error.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(error: String?) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                refresh.isRefreshing = false
            }
        })

        loadProducts()
    }

    override fun onRefresh() {
        loadProducts()
    }

    override fun onClick(position: Int, product: Product) {
        // Products with an empty page cannot be opened, so tapping them does nothing.
        if (product.page != "") {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("Product", product)
            startActivity(intent)
        }
    }

    private fun loadProducts() {
        refresh.isRefreshing = true
        // Each access starts a new request, so fetch the LiveData once
        val yogaProducts = viewModel.yogaProducts
        // Earlier loads subscribed to this same LiveData, so their observers are removed first to
        // stop each refresh from adding a duplicate callback.
        yogaProducts.removeObservers(this)
        yogaProducts.observe(this, { productList ->
            if (productList != null) {
                adapter.setProductList(productList)
                adapter.notifyDataSetChanged()
            }
            // The spinner stops even when the list is null, which happens when the response has no
            // body.
            refresh.isRefreshing = false
        })
    }
}

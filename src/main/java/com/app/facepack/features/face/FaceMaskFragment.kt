/*
 * Lists the products that FaceMaskViewModel fetches, with pull-to-refresh, and opens
 * DetailActivity with the tapped product. onViewCreated builds the views, adapter and view model,
 * and onActivityCreated, which runs after it, subscribes to errors and starts the first load. Each
 * load, first or from a swipe, shows the spinner, enqueues a new request and re-observes the
 * returned LiveData; the list observer or the error observer then turns the spinner off.
 */
package com.app.facepack.features.face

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
import com.app.facepack.features.adapter.ProductAdapter
import com.app.facepack.features.datamodel.Product

class FaceMaskFragment : Fragment(R.layout.fragment_mask), ProductAdapter.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var viewModel: FaceMaskViewModel

    private lateinit var refresh: SwipeRefreshLayout

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: ProductAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refresh = view.findViewById(R.id.refresh)
        refresh.setOnRefreshListener(this)

        recyclerView = view.findViewById(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = ProductAdapter()
        adapter.setClickListener(this)
        recyclerView.adapter = adapter

        // The view model is scoped to this fragment, so the same instance and its last list
        // survive a configuration change.
        viewModel = ViewModelProviders.of(this).get(FaceMaskViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.error.observe(viewLifecycleOwner, Observer { error ->
            Toast.makeText(context, error, Toast.LENGTH_LONG).show()
            // A failure never sets the product list, so this is the only place the spinner stops
            // after a failed request.
            refresh.isRefreshing = false
        })

        loadProducts()
    }

    override fun onRefresh() {
        loadProducts()
    }

    override fun onClick(position: Int, product: Product) {
        startActivity(Intent(context, DetailActivity::class.java).apply {
            putExtra("Product", product)
        })
    }

    //+--------------------------------------------------+
    //                  Private Methods
    //+--------------------------------------------------+

    private fun loadProducts() {
        refresh.isRefreshing = true

        viewModel.getFaceMaskProducts().apply {
            // Every call returns the same LiveData, so the old observer is dropped first to keep
            // one observer per value. The new observer also gets the last list at once if one was
            // already loaded.
            removeObservers(this@FaceMaskFragment)
            observe(this@FaceMaskFragment, Observer { products ->
                // An error status arrives as null, which leaves the list as it is.
                if (products != null) {
                    adapter.setProductList(products)
                    adapter.notifyDataSetChanged()
                }

                refresh.isRefreshing = false
            })
        }
    }
}

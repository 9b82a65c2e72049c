/*
 * Shows a PDF as a vertical list. The "web_pdf_url" argument goes to the view model's initPdf, and
 * each list the view model publishes in data is submitted to the adapter.
 */
package com.zenvetra.driver.module.web.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.module.web.adapter.RevealPdfAdapter
import com.zenvetra.driver.module.web.databinding.FragmentRevealPdfBinding
import com.zenvetra.driver.module.web.viewmodel.RevealPdfViewModel

class RevealPdfFragment : BaseFragment<RevealPdfViewModel, FragmentRevealPdfBinding>() {

	private val adapter by lazy { RevealPdfAdapter() }

	override fun layoutId() = R.layout.fragment_reveal_pdf

	override fun initView() {
		mDataBinding.viewModel = mViewModel
		mDataBinding.rcPdf.layoutManager = LinearLayoutManager(requireContext())
		// Declares that adapter changes don't alter the list's own size, so the list need not
		// re-measure itself for them.
		mDataBinding.rcPdf.setHasFixedSize(true)
		mDataBinding.rcPdf.adapter = adapter
	}

	override fun initData() {
		LogcatUtils.d("url = ${arguments?.getString("web_pdf_url")}")
		// The URL is null when the argument is missing, and it is passed on without a check.
		mViewModel.initPdf(url = arguments?.getString("web_pdf_url"))
	}

	override fun createObserver() {
		mViewModel.data.observe(viewLifecycleOwner) { fileBytes -> adapter.submitList(fileBytes) }
	}
}

/*
 * Backs a RecyclerView that lists a blogger's posts, inflating one blogger_post_item row per
 * entry. A click travels from a view holder through a single shared inner listener to
 * notifyListenersClick, which looks up the item and passes it to every registered listener. Stable
 * ids come from each item's id, and a lock guards the listener list so that registration and
 * dispatch do not overlap.
 */
package br.com.obnelia.tools.nfvb.controller.blog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.blog.BloggerPostItemBean;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.BloggerPostsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BloggerPostsAdapter extends AbstractRecyclerViewListAdapter<BloggerPostItemBean, BaseViewHolder>{

	private final List<BloggerPostClickListener> mListeners;
	private final Object mListenersLock;

	public BloggerPostsAdapter(){
		// Stable ids let RecyclerView match rows across data changes, which relies on getItemId
		// returning distinct ids per item.
		setHasStableIds(true);

		mListeners = new ArrayList<>();
		mListenersLock = new Object();
		mViewHolderListener = new ViewHolderListener();
	}

	/**
	 * Listeners run while the lock is held and while the list is iterated directly, so a callback
	 * must not add or remove listeners.
	 */
	private void notifyListenersClick(int position) {
		BloggerPostItemBean item = getItem(position);

		synchronized (mListenersLock) {
			for (BloggerPostClickListener listener : mListeners) {
				listener.onPostClicked(position, item);
			}
		}
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener hears a given click
	 * once.
	 */
	public void addListener(BloggerPostClickListener listener) {
		if (listener != null) {
			synchronized (mListenersLock) {
				if (!mListeners.contains(listener)) {
					mListeners.add(listener);
				}
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	/**
	 * Removing null or an unregistered listener changes nothing.
	 */
	public void removeListener(BloggerPostClickListener listener){
		if (listener != null){
			synchronized (mListenersLock) {
				mListeners.remove(listener);
			}
		}	
	}
	
	@Override
	public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
		viewHolder.bindData(getItem(position));
	}
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		View view = inflater.inflate(R.layout.blogger_post_item, parent, false);
		 
		BloggerPostsViewHolder viewHolder = new BloggerPostsViewHolder(view);
		// Every view holder shares this one listener, which forwards the clicked position to the
		// adapter.
		viewHolder.setListener(mViewHolderListener);
		
		return viewHolder;
	}
		
	/**
	 * Assigned in the constructor before any view holder can be created.
	 */
	private final ViewHolderListener mViewHolderListener;
	private class ViewHolderListener implements BaseViewHolder.ViewHolderListener{
		@Override
		public void onItemClicked(int position) {
			notifyListenersClick(position);
		}
	}
	
	public interface BloggerPostClickListener {
		void onPostClicked(int position, BloggerPostItemBean item);
	}
}

/*
 * Routes a feed item to the screen that shows it, chosen by the item's type and whether it is
 * marked external. News, blog posts and app-link items go to an in-app or external browser, photo
 * albums go to the native gallery or an external browser, and videos go to a video screen or an
 * external browser. The public overloads all funnel into the private openItem and differ only in
 * whether a section config or a parent screen class is supplied, while getSectionName resolves the
 * title the branches display. Nothing happens when the item or the activity is null.
 */
package br.com.obnelia.tools.nfvb.controller;

import androidx.annotation.NonNull;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.gallery.controller.GalleryStarter;
import br.com.obnelia.tools.gallery.model.bean.GalleryAlbumDataBean;
import br.com.obnelia.tools.gallery.model.bean.config.MosaicConfigBean;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.readlater.ReadLaterController;
import br.com.obnelia.tools.nfvb.model.bean.AppLinksIndexingItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogPostItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVBItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoItemBean;
import br.com.obnelia.tools.nfvb.model.bean.VideoItemBean;
import br.com.obnelia.tools.nfvb.model.bean.config.SectionConfigBean;
import br.com.obnelia.tools.nfvb.model.business.blog.FavoriteBlogsManager;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.AppLinksIndexingContentMetricsTrack;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogContentMetricsTrack;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.NewsContentMetricsTrack;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.RelatedMetricsTrack;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.VideoContentMetricsTrack;
import br.com.obnelia.tools.nfvb.view.VideoActivity;
import br.com.obnelia.tools.nfvb.view.browser.BlogBrowserBean;
import br.com.obnelia.tools.nfvb.view.browser.BlogBrowserStarter;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

import org.apache.commons.lang3.StringUtils;

public final class OpenHelper {

	private static final String LOG_TAG = "OpenHelper";
	
	/**
	 * The class only holds static helpers, so no instances are made.
	 */
	private OpenHelper() {
		
	}

	/**
	 * Title resolution falls through three sources: the given section config's name, then the name
	 * of the item's section in the global NFVB config, then the default toolbar title string. For
	 * example, with a null sectionConfig and an item whose section is absent from the loaded
	 * config, the default string is returned. The item is only read when sectionConfig is null.
	 */
	@NonNull
	private static String getSectionName(NFVBItemBaseBean item, SectionConfigBean sectionConfig){
		if (sectionConfig != null) {
			return sectionConfig.getName();
		} else if (NFVBSingleton.getInstance().getNFVBConfigBean() != null 
				&& NFVBSingleton.getInstance().getNFVBConfigBean().getSection(item.getSection()) != null) {
			return NFVBSingleton.getInstance().getNFVBConfigBean().getSection(item.getSection()).getName();
		} else {
			return UOLSingleton.getInstance().getApplicationContext().getResources().getString(R.string.default_toolbar_title);
		}
	}

	/**
	 * Opens with no section config and no explicit parent, so the title comes from the global
	 * config or the default, and back navigation goes to the activity's own parent class.
	 */
	public static void openItem(NFVBItemBaseBean item, String adsTag, AbstractUOLActivity uolActivity) {
		OpenHelper.openItem(item, null, adsTag, uolActivity, null);
	}

	/**
	 * Open item from Push Notification
	 * @param item NFVBItemBaseBean
	 * @param adsTag String
	 * @param uolActivity AbstractUOLActivity
	 * @param parentActivity Class<?>
	 */
	public static void openItemFromPush(NFVBItemBaseBean item, String adsTag, AbstractUOLActivity uolActivity, Class<?> parentActivity) {
		OpenHelper.openItem(item, null, adsTag, uolActivity, parentActivity);
	}

	/**
	 * Lets the caller's section config set the title, while back navigation still goes to the
	 * activity's own parent class.
	 */
	public static void openItem(NFVBItemBaseBean item, SectionConfigBean sectionConfig, String adsTag, AbstractUOLActivity uolActivity) {
		OpenHelper.openItem(item, sectionConfig, adsTag, uolActivity, null);
	}

	/**
	 * Core dispatcher shared by every public overload. Related items send a related-content
	 * metrics track before dispatch, whatever their type.
	 */
	private static void openItem(NFVBItemBaseBean item, SectionConfigBean sectionConfig, String adsTag, AbstractUOLActivity uolActivity,
								 Class<?> parentActivity){
		if (item != null && uolActivity != null) {
			if (item.isRelated()) {
				UOLMetricsTrackerManager.getInstance().sendTrack(new RelatedMetricsTrack(item.getTitle()));
			}

			// An explicit parent, as passed from a push notification, takes precedence over the
			// activity's declared parent for back navigation.
			Class<?> activityToBack = parentActivity != null ? parentActivity : uolActivity.getParentActivityClass();

			// Each case casts the item to the bean class for its reported type, so that class must
			// match the type.
			switch (item.getNFVType()) {
			
				case NEWS: {
					NewsItemBean newsItem = (NewsItemBean) item;
					
					BrowserBean newsBrowserBean = new BrowserBean();
					newsBrowserBean.setTitle(OpenHelper.getSectionName(item, sectionConfig));
					newsBrowserBean.setShareTitle(item.getTitle());
					newsBrowserBean.setMobileUrl(newsItem.getWebviewUrl());
					newsBrowserBean.setShareUrl(newsItem.getShareUrl());
					newsBrowserBean.setAdsTag(adsTag);
					newsBrowserBean.setAmp(item.isAmp());

					// External news gets no metrics track, schema or read-later controller and
					// goes straight to the outside browser.
					if (newsItem.isExternal()) {
						BrowserManager.getInstance().openExternalBrowser(newsBrowserBean, uolActivity, activityToBack, true);
					} else {
						newsBrowserBean.setMetricsTrack(new NewsContentMetricsTrack(newsBrowserBean.getTitle(), item.getTitle()));

						// Read later is offered only when the feature is enabled and the item has
						// a non-blank offline URL. An item whose offline URL is "   " therefore
						// gets a null controller.
						ReadLaterController readLaterController = NFVBSingleton.getInstance().isReadLaterEnabled()
								&& StringUtils.isNotBlank(newsItem.getOfflineReadUrl())
								? new ReadLaterController(newsItem) : null;

						newsBrowserBean.setSchema(UOLSingleton.getInstance().getApplicationContext().getResources().getString(R.string.news_schema));
						BrowserManager.getInstance().openBrowser(newsBrowserBean, uolActivity, activityToBack, true, readLaterController);
					}
					
					break;
				} 
				case PHOTOS: {
					PhotoItemBean photoItem = (PhotoItemBean) item;
					
					// External albums open as a web page at the album URL, and internal ones go to
					// the native gallery with the featured image and photo schema.
					if (photoItem.isExternal()) {
						BrowserBean photoBrowserBean = new BrowserBean();
						photoBrowserBean.setTitle(OpenHelper.getSectionName(item, sectionConfig));
						photoBrowserBean.setShareTitle(item.getTitle());
						photoBrowserBean.setAdsTag(adsTag);
						photoBrowserBean.setAmp(item.isAmp());
						
						photoBrowserBean.setMobileUrl(photoItem.getAlbumUrl());
						photoBrowserBean.setShareUrl(photoItem.getShareUrl());
						
						BrowserManager.getInstance().openExternalBrowser(photoBrowserBean, uolActivity, activityToBack, true);
					} else {
						GalleryAlbumDataBean galleryAlbumDataBean = new GalleryAlbumDataBean();
						galleryAlbumDataBean.setAlbumUrl(photoItem.getAlbumUrl());
						galleryAlbumDataBean.setHeaderText(OpenHelper.getSectionName(item, sectionConfig));
						galleryAlbumDataBean.setShareUrl(photoItem.getShareUrl());
						galleryAlbumDataBean.setShareTitle(photoItem.getTitle());
						galleryAlbumDataBean.setFeaturedImage(photoItem.getFeaturedImage());
						galleryAlbumDataBean.setSchema(UOLSingleton.getInstance().getApplicationContext().getResources().getString(R.string.photo_schema));
						
						// With no NFVB config loaded, a null mosaic config is passed on to the
						// gallery.
						MosaicConfigBean mosaicConfig = (NFVBSingleton.getInstance().getNFVBConfigBean() != null)
								? NFVBSingleton.getInstance().getNFVBConfigBean().getMosaicConfig()
								: null;
						
						GalleryStarter.openGallery(galleryAlbumDataBean, mosaicConfig, uolActivity, activityToBack);						
					}
					
					break;
				} 
				case BLOG: {
					BlogBrowserBean blogBrowserBean = new BlogBrowserBean();
					blogBrowserBean.setTitle(OpenHelper.getSectionName(item, sectionConfig));
					blogBrowserBean.setShareTitle(item.getTitle());
					blogBrowserBean.setAdsTag(adsTag);
					blogBrowserBean.setAmp(item.isAmp());
					
					BlogPostItemBean postItemBean = (BlogPostItemBean)item;
					blogBrowserBean.setMobileUrl(postItemBean.getPostUrl());
					blogBrowserBean.setShareUrl(postItemBean.getShareUrl());
					
					// The post is recorded as opened by URL and reference date before any
					// branching. This happens for external and internal posts alike, with or
					// without blogger data.
					FavoriteBlogsManager.getInstance().saveOpenedPost(postItemBean.getPostUrl(), postItemBean.getReferenceDate());
					
					// With blogger data, the track is built from blogger name, post title and
					// section title, and the post opens either externally or in the dedicated blog
					// browser carrying the blogger header fields.
					if (postItemBean.getBloggerItem() != null) {
						blogBrowserBean.setBloggerName(postItemBean.getBloggerItem().getName());
						blogBrowserBean.setIconUrl(postItemBean.getBloggerItem().getIconUrl());
						blogBrowserBean.setFeedUrl(postItemBean.getBloggerItem().getFeedUrl());
						blogBrowserBean.setMetricsTrack(new BlogContentMetricsTrack(blogBrowserBean.getBloggerName(), blogBrowserBean.getShareTitle(), blogBrowserBean.getTitle()));
					
						if (postItemBean.isExternal()) {
							BrowserManager.getInstance().openExternalBrowser(blogBrowserBean, uolActivity, activityToBack, true);
						} else {
							blogBrowserBean.setSchema(UOLSingleton.getInstance().getApplicationContext().getResources().getString(R.string.blog_schema));
							BlogBrowserStarter.openBrowser(blogBrowserBean, uolActivity, activityToBack);
						}
						
						break;
					} else {
						// Without blogger data, the section title fills the first slot of the
						// track and the section name the third. The post then opens in the generic
						// in-app browser regardless of its external flag.
						blogBrowserBean.setMetricsTrack(new BlogContentMetricsTrack(blogBrowserBean.getTitle(), blogBrowserBean.getShareTitle(), OpenHelper.getSectionName(item, sectionConfig)));
						blogBrowserBean.setSchema(UOLSingleton.getInstance().getApplicationContext().getResources().getString(R.string.blog_schema));
						
						BrowserManager.getInstance().openBrowser(blogBrowserBean, uolActivity, activityToBack, true);
						break;
					}
				}
				case VIDEOS: {
					VideoItemBean videoItem = (VideoItemBean) item;
					
					if (videoItem.isExternal()) {
						BrowserBean videoBrowserBean = new BrowserBean();
						videoBrowserBean.setTitle(OpenHelper.getSectionName(item, sectionConfig));
						videoBrowserBean.setShareTitle(item.getTitle());
						videoBrowserBean.setAdsTag(adsTag);
						videoBrowserBean.setAmp(item.isAmp());
						
						videoBrowserBean.setMobileUrl(videoItem.getVideoUrl());
						
						BrowserManager.getInstance().openExternalBrowser(videoBrowserBean, uolActivity, activityToBack, true);
					} else {
						// The internal video track pairs the section name with the item title and
						// is handed to the video screen along with the current activity's screen
						// list.
						VideoContentMetricsTrack track = new VideoContentMetricsTrack(OpenHelper.getSectionName(item, sectionConfig), item.getTitle());
						
						VideoActivity.openVideoActivity(uolActivity, videoItem.getVideoUrl(), track, uolActivity.getScreenList());
					}
					
					break;
				}
				case APPLINKSINDEXING: {
					
					AppLinksIndexingItemBean appLinksItem = (AppLinksIndexingItemBean) item;
					
					BrowserBean aplinksBrowserBean = new BrowserBean();
					aplinksBrowserBean.setTitle(OpenHelper.getSectionName(item, sectionConfig));
					aplinksBrowserBean.setShareTitle(item.getTitle());
					aplinksBrowserBean.setAdsTag(adsTag);
					aplinksBrowserBean.setAmp(item.isAmp());
					aplinksBrowserBean.setMobileUrl(appLinksItem.getWebviewUrl());
					aplinksBrowserBean.setShareUrl(appLinksItem.getShareUrl());
					// Unlike news, this item is opened below with no read-later controller.
					aplinksBrowserBean.setMetricsTrack(new AppLinksIndexingContentMetricsTrack(aplinksBrowserBean.getTitle(), item.getTitle()));
					
					switch (appLinksItem.getNFVType()) {
					case NEWS:
						aplinksBrowserBean.setSchema(UOLSingleton.getInstance().getApplicationContext().getResources().getString(R.string.news_schema));
						break;
					case PHOTOS:
						aplinksBrowserBean.setSchema(UOLSingleton.getInstance().getApplicationContext().getResources().getString(R.string.photo_schema));
						break;
					case BLOG:
						aplinksBrowserBean.setSchema(UOLSingleton.getInstance().getApplicationContext().getResources().getString(R.string.blog_schema));
						break;
					default:
						break;
					}

					BrowserManager.getInstance().openBrowser(aplinksBrowserBean, uolActivity, activityToBack, true);
					
					break;
				}
				// Types with no case here are ignored.
				default:
					break;
			}
		}
	}
}

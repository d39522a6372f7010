/*
 * Loads a server list without location parameters and appends further pages when the list is
 * scrolled to its end. It also lets the user replace the list by a keyword search or by a category
 * picked from a dialog. Each first-page load replaces mAneedEntity and calls setData, which resets
 * page and installs a scroll listener. That listener pages using the shared TYPE, drs, cid and
 * isAadd fields. The keyword search is posted, while every other request uses GET. Tapping a row
 * opens WebActivity with that row's url, title and id.
 */
package com.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.DialogItemAdapter;
import com.adapter.NeedAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.common.Until;
import com.entity.AneedEntity;
import com.entity.DialogItemEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class Aneed extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText et_s;
	private Button btn_s;
	private ImageView img_s;

	private ListView listView;
	private ListView listviewitem;

	private NeedAdapter adapter;// 列表适配器
	private AneedEntity mAneedEntity = new AneedEntity();// 数据实体类

	private DialogItemAdapter itemAdapter;// dialog适配器
	private DialogItemEntity dialogItemEntity = new DialogItemEntity();// 数据实体类

	private Dialog menuShowDialog;

	/**
	 * True only while another page may be requested. A page request clears it, and only a
	 * non-empty page sets it again, so an empty or failed page ends paging until a new first page
	 * arrives.
	 */
	private boolean isAadd = false;
	/**
	 * Last page asked for. setData puts it back to 1, and each scroll to the end raises it before
	 * the request.
	 */
	private int page = 1;
	/**
	 * Last trimmed search keyword, sent again as the paging request's title when TYPE is 2.
	 */
	private String drs;
	/**
	 * 1 pages by category cid, 2 pages by keyword drs. It is set only when a first-page request
	 * returns rows or a category is picked.
	 */
	private int TYPE = 1;
	/**
	 * Category id from the dialog. It is empty until one is picked, so default paging sends an
	 * empty cid.
	 */
	private String cid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aneed);
		initView();
		initData();

	}

	private void initView() {
		et_s = (EditText) findViewById(R.id.aneed_et_searchp);
		btn_s = (Button) findViewById(R.id.aneed_btn_sp);
		img_s = (ImageView) findViewById(R.id.aneed_pright);
		btn_s.setOnClickListener(this);
		img_s.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.aneed_listviewthree);

		// Dialog
		View view = getLayoutInflater().inflate(R.layout.menu_dialog_layout,
				null);
		// Built once and reused; each category request only replaces its adapter before showing
		// it.
		menuShowDialog = new Dialog(this, R.style.Dialog);
		menuShowDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listviewitem = (ListView) view.findViewById(R.id.dialog_listviews);

	}

	private void initData() {
		String url = "apps/index/need/sign/aggregation/";
		RequestParams requestParams = new RequestParams();

		// Sent with no parameters. A missing status or list throws JSONException, which is only
		// printed, and a status other than 1 is ignored. Only a list whose text is empty counts as
		// no data.
		Http.get(url, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast("数据访问失败！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int code = jsonObject.getInt("status");
					if (code == 1) {
						String listsize = jsonObject.getString("list");
						if (listsize.length() < 1) {
							Toast("没有数据了哦！");
						} else {
							mAneedEntity = JSON.parseObject(responseString,
									AneedEntity.class);
							setData();
							// Enabled after setData so paging begins only once the first page is
							// on screen.
							isAadd = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Called for every new result set. It builds a fresh adapter over the current entity's list
	 * and rebinds both listeners. The scroll listener reads isAadd, page, TYPE, drs and cid when a
	 * scroll ends.
	 */
	private void setData() {
		page = 1;
		adapter = new NeedAdapter(this, mAneedEntity.getList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row visible, for example position 9 of
				// 10 rows with no headers.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& isAadd) {
					// Cleared first so repeated idle events at the bottom cannot start a second
					// request while one is pending. page is raised even if this request fails.
					isAadd = false;
					page++;

					String url = null;
					RequestParams requestParams = new RequestParams();
					// With TYPE 1, the second page after picking a category with id 7 asks for
					// ?page=2&cid=7. With TYPE 2, only the page is in the query string and the
					// keyword goes as title.
					if (TYPE == 1) {// 默认搜索
						url = "apps/index/need/sign/aggregation/?page=" + page + "&cid=" + cid;
					} else if (TYPE == 2) {// et搜索
						url = "apps/index/need/sign/aggregation/?page=" + page;
						requestParams.put("title", drs);
					}

					Http.get(url, requestParams, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast("数据访问失败！");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								int code = jsonObject.getInt("status");
								if (code == 1) {
									String listsize = jsonObject
											.getString("list");
									if (listsize.length() < 1) {
										Toast("没有数据了哦！");
									} else {
										AneedEntity pageentity = JSON
												.parseObject(responseString,
														AneedEntity.class);
										// Rows are appended in place to the list the adapter
										// holds, so notifying it is enough to show them.
										mAneedEntity.getList().addAll(
												pageentity.getList());
										adapter.notifyDataSetChanged();
										isAadd = true;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.aneed_btn_sp) {

			Until.isKeyboard(context, et_s);
			// A non-empty list means setData has already run, so adapter exists when it is
			// notified.
			if (mAneedEntity.getList() != null
					&& mAneedEntity.getList().size() > 0) {
				mAneedEntity.getList().clear();
				adapter.notifyDataSetChanged();
			}
			// The keyword is sent as a request parameter and kept in drs for later pages.
			drs = et_s.getText().toString().trim();
			String url = "apps/index/need/sign/aggregation/";
			RequestParams requestParams = new RequestParams();
			requestParams.put("title", drs);

			// The keyword is posted. A status other than 1 shows no message here, unlike a failed
			// request or an empty list.
			Http.post(url, requestParams, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Toast("数据访问失败！");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					Log(responseString + "00000000");
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int code = jsonObject.getInt("status");
						if (code == 1) {
							String listsize = jsonObject.getString("list");
							if (listsize.length() < 1) {
								Toast("没有数据了哦！");
								// An empty result hides the list until a later result has rows.
								listView.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.VISIBLE);
								// The mode switches to keyword paging only when rows come back.
								TYPE = 2;
								mAneedEntity = JSON.parseObject(responseString,
										AneedEntity.class);
								setData();
								isAadd = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

		}

		// Dialog
		if (id == R.id.aneed_pright) {
			// Categories are fetched on every tap. dialogItemEntity is replaced, and the item
			// listener reads it to turn a position into a cid.
			String url = "apps/index/needCategory/sign/aggregation/";
			RequestParams requestParams = new RequestParams();
			Http.get(url, requestParams, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Toast("数据访问失败！");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int code = jsonObject.getInt("status");
						if (code == 1) {
							String listsize = jsonObject.getString("list");
							if (listsize.length() < 1) {
								Toast("没有数据了哦！");
							} else {
								dialogItemEntity = JSON.parseObject(
										responseString, DialogItemEntity.class);
								itemAdapter = new DialogItemAdapter(
										Aneed.this, dialogItemEntity.getList());
								listviewitem.setAdapter(itemAdapter);

								showDialog();

								listviewitem
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												if (mAneedEntity.getList() != null) {
													mAneedEntity.getList().clear();
													adapter.notifyDataSetChanged();
												}
												TYPE = 1;
												// Mode and cid change before the request, so later
												// paging uses this category even if the first page
												// is empty.
												cid = dialogItemEntity
														.getList().get(position)
														.getId();
												String url = "apps/index/need/sign/aggregation/?cid="
														+ cid;
												RequestParams requestParams = new RequestParams();

												Http.get(url, requestParams,
														new TextHttpResponseHandler() {

															@Override
															public void onFailure(
																	int statusCode,
																	Header[] headers,
																	String responseString,
																	Throwable throwable) {
																Toast("数据访问失败！");
															}

															@Override
															public void onSuccess(
																	int statusCode,
																	Header[] headers,
																	String responseString) {
																try {
																	JSONObject jsonObject = new JSONObject(
																			responseString);
																	int code = jsonObject
																			.getInt("status");
																	if (code == 1) {
																		String listsize = jsonObject
																				.getString("list");
																		if (listsize
																				.length() < 1) {
																			Toast("没有数据了哦！");
																			listView.setVisibility(View.GONE);
																		} else {
																			listView.setVisibility(View.VISIBLE);
																			mAneedEntity = JSON
																					.parseObject(
																							responseString,
																							AneedEntity.class);
																			setData();
																			isAadd = true;
																		}
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
																// This runs after the try block, so any successful
																// HTTP response closes the dialog, whatever its
																// status or body. A failed request leaves the dialog
																// open.
																menuShowDialog
																		.dismiss();
															}
														});
											}
										});

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mAneedEntity's list, which paging extends in place.
		String url = mAneedEntity.getList().get(position).getUrl();
		String itemid = mAneedEntity.getList().get(position).getId();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", mAneedEntity.getList().get(position)
				.getTitle());
		bundle.putString("uuid", Token.get(context));
		// The token goes as uuid, along with type "4" and the row id, for WebActivity to read.
		bundle.putString("type", "4");
		bundle.putString("id", itemid);

		StartActivity(WebActivity.class, bundle);

	}

	// Dialog显示
	private void showDialog() {
		// The animation, full width and content height are applied to the window before the dialog
		// is shown, and a touch outside it cancels the dialog.
		Window window = menuShowDialog.getWindow();
		window.setWindowAnimations(R.style.Dialog_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;

		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		menuShowDialog.onWindowAttributesChanged(wl);
		menuShowDialog.setCanceledOnTouchOutside(true);
		menuShowDialog.show();
	}

}

/*
 * Builds the detail screen for one monster's nine-slot fragment grid and handles the purchases and
 * actions reached from it. The constructor inflates the layout, paints each slot from the fragment
 * list by its 1-based position, and wires every slot tap. An empty slot opens a battle search that
 * costs tokens, and a filled slot offers to spend a face counter on it. Server calls report back
 * through Handler fields, which then update the grid, the shared user object and MonterActivity's
 * static widgets. The fields pos, indexFragment and sumStone carry values from a confirmed dialog
 * to the handler that processes the reply.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFragment;
import com.lantario.object.ObjFragmentFriend;
import com.lantario.object.ObjUser;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FragmentViewDetail
{
	/**
	 * Used for resources, strings and dialogs, and passed to the server helpers.
	 */
	Context mContext;

	/**
	 * Root view inflated in the constructor; every later findViewById and getResources call goes
	 * through it.
	 */
	private View mView = null;
	private ImageButton mBtnBack;
	private Button mBtnBuy;
	/**
	 * Stone count read when the buy-face dialog opens.
	 */
	private int crystal;
	/**
	 * Stone total after paying one. It is computed when a purchase dialog opens and written to the
	 * user and the stone label after confirmation. Both purchase paths share it, so it holds the
	 * value from the most recently opened dialog.
	 */
	private int sumStone;
	private LayoutInflater layoutInflater;
	/**
	 * Nine slot images in order, so index i belongs to slot position i + 1; mListText and
	 * mListTextCount follow the same order.
	 */
	ArrayList<ImageView> mList = new ArrayList<ImageView>();
	ArrayList<TextView> mListText = new ArrayList<TextView>();
	ArrayList<TextView> mListTextCount = new ArrayList<TextView>();
	/**
	 * Slot position (1 to 9) of the last face-card tap; handlerSaveUser uses pos - 1 to find the
	 * label to clear.
	 */
	private int pos = 0;
	private ObjFragment.MonterFragment mMonsterFrament;
	/**
	 * Receives the fragment search result. The no-argument Handler binds to the looper of the
	 * thread that builds this object, so the class must be created on a thread with a looper, such
	 * as the UI thread.
	 */
	Handler hander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Reads the flag under key "OK"; when it is false or absent nothing is shown.
			boolean exeption = msg.getData().getBoolean("OK");
			if (exeption)
			{
				// A non-empty result opens a list screen built from the search and the context
				// saved in cont. An empty one shows an error and puts this detail view back into
				// the main layout, which the battle confirm emptied.
				if (search.getListFragment().size() > 0)
				{
					FragmentListSearch listSearch = new FragmentListSearch(cont, search.getListFragment(), search);
					MonterActivity.addView(listSearch.getView(), mContext);
				}
				else
				{
					String strErr = mContext.getResources().getString(R.string.dialog_search_fragment_err);
					Utils.ShowDialogErr(mContext, strErr);
					MonterActivity.changeViewLL(mView);
				}
			}
			super.handleMessage(msg);
		}
	};

	public View getView()
	{
		return mView;
	}

	/**
	 * The passed object's listFragment is read by the listeners and handlers long after
	 * construction, so it must stay the same list they later update.
	 */
	public FragmentViewDetail(Context context, ObjFragment.MonterFragment arrayList)
	{
		System.gc();
		mContext = context;
		// Clears the selected monster and fragment ids so a battle search only uses values set by
		// a later confirm.
		MonterActivity.monsterId = 0;
		MonterActivity.fragmentId = 0;
		mMonsterFrament = arrayList;
		// Tạo layout cha
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.fragment_detail, null);

		Utils.googleAnalyticsScreen(mView, "9_2_1 [VS] Fragment > Top");

		ImageView imageViewAvatar = (ImageView) mView.findViewById(R.id.fragmentDetail_imageViewAvatar);
		ImageView imageView1 = (ImageView) mView.findViewById(R.id.frament_image1);
		ImageView imageView2 = (ImageView) mView.findViewById(R.id.frament_image2);
		ImageView imageView3 = (ImageView) mView.findViewById(R.id.frament_image3);
		ImageView imageView4 = (ImageView) mView.findViewById(R.id.frament_image4);
		ImageView imageView5 = (ImageView) mView.findViewById(R.id.frament_image5);
		ImageView imageView6 = (ImageView) mView.findViewById(R.id.frament_image6);
		ImageView imageView7 = (ImageView) mView.findViewById(R.id.frament_image7);
		ImageView imageView8 = (ImageView) mView.findViewById(R.id.frament_image8);
		ImageView imageView9 = (ImageView) mView.findViewById(R.id.frament_image9);
		// Total of fragments held, shown as count/9 once the loop below has run; this is a
		// different view from the face-counter label that setFaceCardNum fills.
		TextView txtCount = (TextView) mView.findViewById(R.id.fragmentDetail_txtCount);
		setFaceCardNum();

		TextView txt1 = (TextView) mView.findViewById(R.id.fragment_txt1);
		TextView txt2 = (TextView) mView.findViewById(R.id.fragment_txt2);
		TextView txt3 = (TextView) mView.findViewById(R.id.fragment_txt3);
		TextView txt4 = (TextView) mView.findViewById(R.id.fragment_txt4);
		TextView txt5 = (TextView) mView.findViewById(R.id.fragment_txt5);
		TextView txt6 = (TextView) mView.findViewById(R.id.fragment_txt6);
		TextView txt7 = (TextView) mView.findViewById(R.id.fragment_txt7);
		TextView txt8 = (TextView) mView.findViewById(R.id.fragment_txt8);
		TextView txt9 = (TextView) mView.findViewById(R.id.fragment_txt9);

		TextView txtCount1 = (TextView) mView.findViewById(R.id.fragment_count1);
		TextView txtCount2 = (TextView) mView.findViewById(R.id.fragment_count2);
		TextView txtCount3 = (TextView) mView.findViewById(R.id.fragment_count3);
		TextView txtCount4 = (TextView) mView.findViewById(R.id.fragment_count4);
		TextView txtCount5 = (TextView) mView.findViewById(R.id.fragment_count5);
		TextView txtCount6 = (TextView) mView.findViewById(R.id.fragment_count6);
		TextView txtCount7 = (TextView) mView.findViewById(R.id.fragment_count7);
		TextView txtCount8 = (TextView) mView.findViewById(R.id.fragment_count8);
		TextView txtCount9 = (TextView) mView.findViewById(R.id.fragment_count9);

		mList.add(imageView1);
		mList.add(imageView2);
		mList.add(imageView3);
		mList.add(imageView4);
		mList.add(imageView5);
		mList.add(imageView6);
		mList.add(imageView7);
		mList.add(imageView8);
		mList.add(imageView9);

		mListText.add(txt1);
		mListText.add(txt2);
		mListText.add(txt3);
		mListText.add(txt4);
		mListText.add(txt5);
		mListText.add(txt6);
		mListText.add(txt7);
		mListText.add(txt8);
		mListText.add(txt9);

		mListTextCount.add(txtCount1);
		mListTextCount.add(txtCount2);
		mListTextCount.add(txtCount3);
		mListTextCount.add(txtCount4);
		mListTextCount.add(txtCount5);
		mListTextCount.add(txtCount6);
		mListTextCount.add(txtCount7);
		mListTextCount.add(txtCount8);
		mListTextCount.add(txtCount9);

		// All counts start hidden; the loop below shows only those for slots whose fragment has
		// status 1 or 2.
		txtCount1.setVisibility(View.GONE);
		txtCount2.setVisibility(View.GONE);
		txtCount3.setVisibility(View.GONE);
		txtCount4.setVisibility(View.GONE);
		txtCount5.setVisibility(View.GONE);
		txtCount6.setVisibility(View.GONE);
		txtCount7.setVisibility(View.GONE);
		txtCount8.setVisibility(View.GONE);
		txtCount9.setVisibility(View.GONE);

		imageViewAvatar.setImageBitmap(mMonsterFrament.getAvataFragment());

		// Captured as final so the slot listeners can pass it to getClick; the listeners keep this
		// size even if the list grows later.
		final int size = mMonsterFrament.listFragment.size();
		int count = 0;
		// Each fragment's getPostion() must be 1 to 9, since it is used minus one as an index into
		// the nine-item lists. Status 1 shows the mask text and a yellow count, status 2 a blank
		// label and a yellow count, and any other status hides the count. Example: a fragment at
		// position 4 with status 2 and count 3 clears txt4 and shows 3 in txtCount4.
		for (int i = 0; i < size; i++)
		{
			if (mMonsterFrament.listFragment.get(i).getStatus() == 1)
			{
				mList.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setBackgroundResource(R.drawable.tran);
				mListText.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setText(
						R.string.monster_stagment_mask);
				mListTextCount.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setText(
						String.valueOf(mMonsterFrament.listFragment.get(i).getFragmentCount()));
				mListTextCount.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setTextColor(Color.YELLOW);
				mListTextCount.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setVisibility(View.VISIBLE);
			}
			else if (mMonsterFrament.listFragment.get(i).getStatus() == 2)
			{
				mList.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setBackgroundResource(R.drawable.tran);
				mListText.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setText("");
				mListTextCount.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setText(
						String.valueOf(mMonsterFrament.listFragment.get(i).getFragmentCount()));
				mListTextCount.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setTextColor(Color.YELLOW);
				mListTextCount.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setVisibility(View.VISIBLE);
			}
			else
			{
				mListTextCount.get(mMonsterFrament.listFragment.get(i).getPostion() - 1).setVisibility(View.GONE);
			}
			// Every list entry is counted whatever its status, so three entries give "3/9".
			count = count + 1;
		}

		txtCount.setText(String.valueOf(count) + "/9");
		// Refreshes the face-counter label again after the grid is painted.
		setFaceCardNum();

		initData();

		// Xử lý event khi click
		LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.fragmentDetail_topBar);
		// Tapping the top bar or the back button both run clickBack.
		topBar.setOnClickListener(clickBack);

		// Xử lý event back button
		mBtnBack = (ImageButton)mView.findViewById(R.id.frament_btnBack);
		mBtnBack.setOnClickListener(clickBack);

		mBtnBuy = (Button) mView.findViewById(R.id.btn_buy_face);
		mBtnBuy.setOnClickListener(clickBtnBuyFace);

		// Click vào ảnh mảnh bên trong
		imageView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// getClick is true only when no fragment holds this position, so an empty slot
				// leads to the battle dialog and an occupied one to the face-card dialog; the
				// other eight listeners follow the same rule.
				if (getClick(1, size))
				{
					showDialogThachDau(1, v);
				}
				else
				{
					showDialogFaceCard(v, 1);
				}
			}
		});

		// Click vào ảnh mảnh bên trong
		imageView2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getClick(2, size))
				{
					showDialogThachDau(2, v);
				}
				else
				{
					showDialogFaceCard(v, 2);
				}
			}
		});

		// Click vào ảnh mảnh bên trong
		imageView3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getClick(3, size))
				{
					showDialogThachDau(3, v);
				}
				else
				{
					showDialogFaceCard(v, 3);
				}
			}
		});

		// Click vào ảnh mảnh bên trong
		imageView4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getClick(4, size))
				{
					showDialogThachDau(4, v);
				}
				else
				{
					showDialogFaceCard(v, 4);
				}
			}
		});

		// Click vào ảnh mảnh bên trong
		imageView5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getClick(5, size))
				{
					showDialogThachDau(5, v);
				}
				else
				{
					showDialogFaceCard(v, 5);
				}
			}
		});

		// Click vào ảnh mảnh bên trong
		imageView6.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getClick(6, size))
				{
					showDialogThachDau(6, v);
				}
				else
				{
					showDialogFaceCard(v, 6);
				}
			}
		});

		// Click vào ảnh mảnh bên trong
		imageView7.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getClick(7, size))
				{
					showDialogThachDau(7, v);
				}
				else
				{
					showDialogFaceCard(v, 7);
				}
			}
		});

		// Click vào ảnh mảnh bên trong
		imageView8.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getClick(8, size))
				{
					showDialogThachDau(8, v);
				}
				else
				{
					showDialogFaceCard(v, 8);
				}
			}
		});
		// Click vào ảnh mảnh bên trong
		imageView9.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getClick(9, size))
				{
					showDialogThachDau(9, v);
				}
				else
				{
					showDialogFaceCard(v, 9);
				}
			}
		});

		// Applies the app font to the whole view tree last, after all text has been set.
		Utils.setFontlayout(mView, mContext.getAssets());
	}

	/**
	 * Confirms spending 10 tokens to search for the fragment of the given slot, or sends the user
	 * to the token purchase when fewer than 10 are left. Example: 25 tokens give laterToken 15 and
	 * a confirm showing 25 and 15, while 7 tokens give -3 and open buyBt instead.
	 */
	public void showDialogThachDau(int mode, final View v)
	{
		final int posi = mode;
		String content = new StringBuilder(mView.getResources()
				.getString(R.string.monster_face_battle_title)).append("\n")
				.append(mView.getResources().getString(R.string.monster_face_battle_message)).toString();

		int laterToken = MonterActivity.mCheckUser.getToken() - 10;
		if (laterToken < 0)
		{
			buyBt();
		}
		else
		{

			String contentChange1 = mContext.getString(R.string.clear_ranking_up_bonus_bp);
			String valueChange1 = mContext.getString(R.string.value_changes);
			// value_changes is a template whose "a" and "b" are swapped for the before and after
			// values. String.replace changes every occurrence of each letter, so the template must
			// use them only as placeholders.
			valueChange1 = valueChange1.replace("a", new StringBuilder(String.valueOf(MonterActivity.mCheckUser
					.getToken())).toString());
			valueChange1 = valueChange1.replace("b", new StringBuilder(String.valueOf(laterToken)).toString());

			String btnOk = mView.getResources().getString(R.string.monster_face_battle_button);
			String btnCancel = mView.getResources().getString(R.string.monster_face_battle_button_cancel);

			final ConfirmDialog dialog = new ConfirmDialog(v.getContext(), 2,
					mContext.getString(R.string.dialog_title_confirm), content);
			dialog.setContentChange1(contentChange1);
			dialog.setValueChange1(valueChange1);
			dialog.btnYes.setText(btnOk);
			dialog.btnCancel.setText(btnCancel);
			dialog.show();
			LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.customDialog_llbtn);

			// The monster id is read from the first list entry, so this path needs a non-empty
			// fragment list. Both ids are stored in MonterActivity statics before the user
			// answers.
			MonterActivity.monsterId = mMonsterFrament.listFragment.get(0).getMonterId();
			MonterActivity.fragmentId = MonterActivity.mMasterdata.getFragmentId(MonterActivity.monsterId, posi);
			dialog.btnYes.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Keeps the dialog's context for hander, which needs it to build the result
					// list.
					cont = v.getContext();
					dialog.dismiss();
					// The main layout is emptied before the search starts; hander later fills it
					// with the list or restores mView.
					MonterActivity.mLLMain.removeAllViews();
					
					// The search reports back by sending a message to hander.
					search = new ObjFragmentFriend.SearchStagment(MonterActivity.getLocalUserId(), MonterActivity.fragmentId, hander,
							v.getContext());
					
				}
			});
		}
	}

	/**
	 * Finds the list entry at the tapped position and, unless it already has status 2, offers to
	 * spend one face counter on it. indexFragment stays 0 if no entry matches, but the slot
	 * listeners only call this when one does.
	 */
	public void showDialogFaceCard(final View v, int index)
	{
		final int size = mMonsterFrament.listFragment.size();
		pos = index;
		indexFragment = 0;
		for (int i = 0; i < size; i++)
		{
			if (mMonsterFrament.listFragment.get(i).getPostion() == pos)
			{
				indexFragment = i;
				break;
			}
		}

		// Slots with status 2 ignore the tap without showing any dialog.
		if (mMonsterFrament.listFragment.get(indexFragment).getStatus() != 2)
		{
			// show dialog khi người dùng click vào mảnh bên trong
			final ObjUser objUser = MonterActivity.mUserData.getUserInfo();

			// With fewer than one face counter only an error is shown. Otherwise the confirm shows
			// the counter before and after, for example 4 and 3.
			if (objUser.getFaceCounter() < 1)
			{
				String titleErr = mView.getResources().getString(R.string.monster_face_counter_err);
				ShowDialogErr( titleErr);
			}
			else
			{
				int laterFace = objUser.getFaceCounter() - 1;
				String content = mView.getResources().getString(R.string.monster_face_setting);
				String contentChange1 = mView.getResources().getString(R.string.monster_face_counter);
				String valueChange1 = mContext.getString(R.string.value_changes);
				valueChange1 = valueChange1.replace("a",
						new StringBuilder(String.valueOf(objUser.getFaceCounter())).toString());
				valueChange1 = valueChange1.replace("b", new StringBuilder(String.valueOf(laterFace)).toString());
				final ConfirmDialog dialog = new ConfirmDialog(v.getContext(), 2,
						mContext.getString(R.string.dialog_title_confirm), content);
				dialog.setContentChange1(contentChange1);
				dialog.setValueChange1(valueChange1);
				dialog.show();
	
				// Click button "はい"
				dialog.btnYes.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Request API set mảnh bên trong disabled
						ObjUser objUser = MonterActivity.mUserData.getUserInfo();
						// The counter is taken before the server replies; handlerSaveUser gives it
						// back if the call fails.
						objUser.setFaceCounter(objUser.getFaceCounter() - 1);
						
						int fragmentId = mMonsterFrament.listFragment.get(indexFragment).getFragmentId();
	
						// The reply goes to handlerSaveUser, which reads pos and indexFragment as
						// they stand when it arrives, that is, from the most recent tap.
						Utils.setFaceFragment(MonterActivity.getLocalUserId(), fragmentId, 2, 1, mContext, handlerSaveUser);
	
						dialog.dismiss();
					}
				});
			}
		}

	}

	/**
	 * Returns false as soon as any of the first size entries sits at the given position, and true
	 * if none does; with an empty list every slot returns true.
	 */
	public boolean getClick(int mode, int size)
	{
		for (int i = 0; i < size; i++)
		{
			if (mMonsterFrament.listFragment.get(i).getPostion() == mode)
			{
				return false;
			}
		}
		return true;
	}

	public void initData()
	{
	}

	/**
	 * Creates a new FragmentView from the same context; the reference is not kept here.
	 */
	public View.OnClickListener clickBack = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			new FragmentView(mContext);
		}
	};

	/**
	 * List index of the fragment chosen by the last face-card tap. It is set in showDialogFaceCard
	 * and read in that confirm and in handlerSaveUser.
	 */
	private int indexFragment;

	/**
	 * Handles the face-fragment reply under key "ok". On success it blanks the slot's mask label,
	 * marks the entry status 2 so later taps on it do nothing, and refreshes the counter label. On
	 * failure it returns the counter taken at confirm.
	 */
	final Handler handlerSaveUser = new Handler()
	{
		public void handleMessage(Message msg)
		{
			boolean isOk = msg.getData().getBoolean("ok");
			if (isOk)
			{
				mListText.get(pos - 1).setText("");
				mMonsterFrament.listFragment.get(indexFragment).setStatus(2);
				setFaceCardNum();
			}
			else
			{
				ObjUser objUser = MonterActivity.mUserData.getUserInfo();
				objUser.setFaceCounter(objUser.getFaceCounter() + 1);
			}
		};
	};

	/**
	 * Shows the message in a type 1 dialog under the error title; the confirm dialogs in this
	 * class use type 2.
	 */
	private void ShowDialogErr(String message)
	{
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1,
				mContext.getString(R.string.dialog_title_error), message);
		confirmDialog.show();
	}

	/**
	 * Search started by the battle confirm; hander reads its result list.
	 */
	ObjFragmentFriend.SearchStagment search;
	/**
	 * Context of the battle confirm button, kept for building the result list.
	 */
	Context cont;

	public View.OnClickListener clickBtnBuyFace = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			showBuyFaceDialog();
		}

	};

	/**
	 * Offers five face counters for one stone. The check fails only when the stone count is 0 or
	 * less, which shows the error with "_num" replaced by 1. Example: 3 stones and 2 counters show
	 * 3 to 2 and 2 to 7.
	 */
	private void showBuyFaceDialog()
	{
		ObjUser objUser = MonterActivity.mUserData.getUserInfo();

		crystal = objUser.getStone();
		if (!(1 <= crystal) && !(crystal > 0))
		{
			String txtNotEnoughCrystal = mContext.getString(R.string.monster_box_buy_face_err).replace("_num", "1");
			ShowDialogErr(txtNotEnoughCrystal);
		}
		else
		{
			// Clamped at zero, though crystal is at least 1 on this branch.
			sumStone = crystal - 1;
			if (sumStone < 0)
			{
				sumStone = 0;
			}

			int face = objUser.getFaceCounter() + 5;

			final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2,
					mContext.getString(R.string.dialog_title_confirm), "");
			confirmDialog.show();
			String content = mView.getResources().getString(R.string.monter_buy_face_title);
			String contentChange1 = mContext.getString(R.string.news_gift_crystalText) + ": ";
			String contentChange2 = mContext.getString(R.string.monster_face_counter);
			String valueChange1 = mView.getResources().getString(R.string.value_changes);
			valueChange1 = valueChange1.replace("a", String.valueOf(crystal));
			valueChange1 = valueChange1.replace("b", String.valueOf(sumStone));

			String valueChange2 = mView.getResources().getString(R.string.value_changes);
			valueChange2 = valueChange2.replace("a", String.valueOf(objUser.getFaceCounter()));
			valueChange2 = valueChange2.replace("b", String.valueOf(face));

			confirmDialog.setContent(content);
			confirmDialog.setContentChange1(contentChange1);
			confirmDialog.setContentChange2(contentChange2);
			confirmDialog.setValueChange1(valueChange1);
			confirmDialog.setValueChange2(valueChange2);

			confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
			confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
			confirmDialog.btnYes.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The user object is changed locally before the upload. The stone value is
					// sumStone as computed when the dialog opened, and the counter rises by five
					// from its value at confirm time.
					ObjUser objUser = MonterActivity.mUserData.getUserInfo();

					objUser.setStone(sumStone);

					int face = objUser.getFaceCounter() + 5;
					objUser.setFaceCounter(face);
					Utils.updateUserToServer(objUser, mView.getContext(), handlerBuyFace, 9);

					confirmDialog.dismiss();
				}
			});

		}
	}

	/**
	 * Acts only when the reply's "ok" flag is set. It loads the returned data into the shared
	 * parser, updates the monster team, shows sumStone as the stone total, refreshes the counter
	 * label and then frees the parser. On failure the local stone and counter values set at
	 * confirm stay as they are.
	 */
	final Handler handlerBuyFace = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			boolean isOk = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");
			if (isOk)
			{
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateMonsterTeam();
				MonterActivity.mTxtStone.setText("" + sumStone);
				setFaceCardNum();
				MonterActivity.mUserData.jsonAnalysis.free();
			}
		};
	};

	// Set số lượng mảnh bên trong khi mua
	private void setFaceCardNum()
	{
		// Fills the face-counter label from the monter_buy_face_count string by replacing "$no"
		// with the user's current counter; a counter of 7 puts 7 where the marker was.
		String title = mView.getResources().getString(R.string.monter_buy_face_count);
		ObjUser objUser = MonterActivity.mUserData.getUserInfo();
		int count = objUser.getFaceCounter();
		title = title.replace("$no", String.valueOf(count));

		TextView txtFragmentCount = (TextView) mView.findViewById(R.id.fragment_txtCount);
		txtFragmentCount.setText(title);
	}

	/**
	 * Offers a token refill for one stone, shown as current tokens going to getTokenMax. The error
	 * appears only when the stone count, read from getLocalUserInfo, is 0 or less.
	 */
	private void buyBt()
	{
		ObjUser objUser = MonterActivity.getLocalUserInfo();
		int stone = objUser.getStone();

		if (!(1 <= stone) && !(stone > 0))
		{
			ShowDialogErr(mContext.getString(R.string.monster_box_buy_bt_err));
		}
		else
		{

			final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2,
					mContext.getString(R.string.dialog_title_confirm), "");
			confirmDialog.show();
			sumStone = stone - 1;
			if (sumStone < 0)
			{
				sumStone = 0;
			}

			int nowBt = MonterActivity.mCheckUser.getToken();
			// buyBt starts at getTokenMax, so the cap check below never changes it, and the dialog
			// always shows the maximum as the after value.
			int buyBt = objUser.getTokenMax();
			if (buyBt > objUser.getTokenMax())
			{
				buyBt = objUser.getTokenMax();
			}

			String content = mView.getResources().getString(R.string.monter_box_buy_bt_title);
			String contentChange1 = mContext.getString(R.string.news_gift_crystalText) + ": ";
			String contentChange2 = mContext.getString(R.string.clear_ranking_up_bonus_bp);
			String valueChange1 = mView.getResources().getString(R.string.value_changes);
			valueChange1 = valueChange1.replace("a", String.valueOf(stone));
			valueChange1 = valueChange1.replace("b", String.valueOf(sumStone));
			String valueChange2 = mView.getResources().getString(R.string.value_changes);
			valueChange2 = valueChange2.replace("a", String.valueOf(nowBt));
			valueChange2 = valueChange2.replace("b", String.valueOf(buyBt));

			confirmDialog.setContent(content);
			confirmDialog.setContentChange1(contentChange1);
			confirmDialog.setContentChange2(contentChange2);
			confirmDialog.setValueChange1(valueChange1);
			confirmDialog.setValueChange2(valueChange2);
			confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
			confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);

			// Only the stone is changed before the upload; tokens are added in
			// handlerSaveUserBuyBt once the server accepts.
			confirmDialog.btnYes.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ObjUser objUser = MonterActivity.mUserData.getUserInfo();
					objUser.setStone(sumStone);

					Utils.updateUserToServer(objUser, mView.getContext(), handlerSaveUserBuyBt, 6);
					confirmDialog.dismiss();
				}
			});

		}
	}

	/**
	 * On success it parses the reply and updates the team and the stone label. It then adds
	 * getTokenMax tokens through mCheckUser.addToken and shows the label as max/max, with the
	 * progress bar at 30 per token. Example: a maximum of 5 adds 5, shows "5/5" and sets progress
	 * 150.
	 */
	Handler handlerSaveUserBuyBt = new Handler()
	{
		public void handleMessage(Message msg)
		{
			boolean isOk = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");
			if (isOk)
			{

				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateMonsterTeam();
				MonterActivity.mTxtStone.setText("" + sumStone);
				ObjUser objUser = MonterActivity.mUserData.getUserInfo();
				int buyBt = objUser.getTokenMax();
				if (buyBt >= objUser.getTokenMax())
				{
					buyBt = objUser.getTokenMax();
				}
				MonterActivity.mCheckUser.addToken(buyBt);
				MonterActivity.mTxtToken.setText(buyBt + "/" + objUser.getTokenMax());
				MonterActivity.mProBarToken.setProgress(30 * buyBt);
				// getTimeToken runs after the token change, and the parser is then freed, as in
				// handlerBuyFace.
				MonterActivity.getTimeToken();
				MonterActivity.mUserData.jsonAnalysis.free();

			}

		};
	};
}

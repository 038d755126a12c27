/*
 * Lets the user edit a profile whose values come from local preferences: nickname, gender,
 * signature and head picture. onCreate fills three rows from MySpUtils and wires the click
 * handlers. The nickname dialog and the gender sheet each send a GET to URLConstant.UPDATEUSERINFO
 * through Volley; on a code of "ok" they write the new value to preferences and to its row. The
 * picture path chains activity results: gallery or camera, then a crop request that returns a
 * bitmap, which is JPEG-encoded to Base64 and POSTed by upDataUserPic. The signature is edited in
 * WriteSignActivity, and only its returned text is shown here.
 */
package com.quaredex.tv.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.MyStringRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melink.baseframe.utils.StringUtils;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.json.JsonUtil;
import com.quaredex.tv.views.DialogUtil;
import com.quaredex.tv.views.WidgetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.quaredex.com.bean.PersonalCenter;
import tv.quaredex.com.bean.UserEditInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.VolleySingleton;

/**
 * Activity whose fields carry state between click handlers, activity results and Volley callbacks,
 * so later steps read what earlier steps stored.
 */
public class UserEditData extends BaseActivity{

	private LinearLayout ll_ic_back; // 返回按钮
	/**
	 * The camera writes to this name in the external storage root and the camera result branch
	 * reads it back from there, so both steps must use this one constant.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Request codes 1, 2, 3 and SIGN are told apart in onActivityResult, so they must stay
	 * distinct.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Upper limit for the nickname as counted by calculateLength; the text watcher deletes
	 * characters until the count is at most this.
	 */
	private static final int MAX_COUNT = 16;
	private static final int SIGN = 100;
	private static final String TAG = "UserEditData";
	private ImageView userImageView;
	private Dialog mGenderChooseDialog, mPhotoChooseDialog;
	private EditText nickNameEditText;
	private View mGenderChooseDialogView, mPhotoChooseDialogView;
	/**
	 * Assigned only when a camera result arrives with storage mounted.
	 */
	private File tempFile;
	/**
	 * Bitmap from the last crop, kept so the upload's success handler can show it without fetching
	 * the server copy.
	 */
	private Bitmap bitmap;
	private LinearLayout progress_bar;
	private Gson gson = new Gson();
	/**
	 * Trimmed nickname from the dialog, read later by saveNickName and by its response handler; a
	 * second confirm before the first answer replaces it.
	 */
	private String input_username;
	PopupWindow popupWindow; // 弹出窗口
	private RelativeLayout rl_change_headpic; // 修改头像
	private GridView gv_select_pic; // 选择图片的网格视图
	int[] avatarIds; // 图片，资源的资源文件
	String[] list_String_headpic; // 图片的名称数组
	private byte[] buffer;
	/**
	 * Base64 of the cropped JPEG, read by getParams when Volley builds the POST body.
	 */
	private String encodeString;
	UserEditInfo userEditInfo;
	private static RequestQueue mSingleQueue;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The stored picture URL is handed to Glide with the application context, so the load is
		// not bound to this activity's lifecycle.
		String headPic = MySpUtils.getString(getApplicationContext(),
				"headPic");

		String sign = MySpUtils.getString(this, "sign");

		setContentView(R.layout.activity_user_edit_data);

		userImageView = (ImageView) findViewById(R.id.user_pic);
		Glide.with(getApplicationContext()).load(headPic).into(userImageView);

		String nickName = MySpUtils.getString(this, "nickName");
		WidgetUtil.putDataInItem(-1, R.string.key_nickname, nickName, -1,
				findViewById(R.id.layout1), this);

		// Stored codes 0, 1 and 2 map to male, female and secrecy; any other value passes null as
		// the row's value.
		int sexNew = MySpUtils.getInt(this, "gender");
		String gender = null;
		switch (sexNew) {
		case 0:
			gender = "male";
			break;
		case 1:
			gender = "female";
			break;
		case 2:
			gender = "secrecy";
			break;
		default:
			break;
		}
		WidgetUtil.putDataInItem(-1, R.string.key_gender, gender, -1,
				findViewById(R.id.layout2), this);

		WidgetUtil.putDataInItem(-1, R.string.key_autograph, sign, -1,
				findViewById(R.id.layout3), this);

		progress_bar = (LinearLayout) findViewById(R.id.progress_bar);
		 
		ll_ic_back=(LinearLayout)findViewById(R.id.ll_ic_back);
		
		// 点击返回
		findViewById(R.id.ll_ic_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						  // The nickname dialog is described by a DialogAbstract and shown by
						  // DialogUtil at the end of this handler.
						  final DialogUtil.DialogAbstract ab = new DialogUtil.DialogAbstract();
						  ab.context =  UserEditData.this;
						  ab.view = getLayoutInflater().inflate(R.layout.edit_nickname, null);   
                        ((EditText)ab.view.findViewById(R.id.editbox)).setText(MySpUtils.getString(UserEditData.this, "nickName"));
                        ((EditText)ab.view.findViewById(R.id.editbox)).setFocusable(true);  
                        ((EditText)ab.view.findViewById(R.id.editbox)).requestFocus();
                        
                  
                        // The keyboard is requested 100 ms later, on the Timer's own thread, so
                        // that the dialog shown below is on screen first; the timer cancels itself
                        // after its single run.
                        final Timer timer = new Timer();  
                        timer.schedule(new TimerTask()  
                        {  
                            public void run()  
                            {  
                                InputMethodManager inputManager =  
                                    (InputMethodManager)((EditText)ab.view.findViewById(R.id.editbox)).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                                inputManager.showSoftInput((EditText)ab.view.findViewById(R.id.editbox), 0);  
                                timer.cancel();
                            }  
                        },  
                        100);  
                        ab.negativeButtonClickListener = DialogUtil.getNewCancelOption(ab.context);  
						ab.negativeButtonText=ab.context.getString(R.string.cancel);
						ab.positiveButtonText=ab.context.getString(R.string.makesure);
						ab.positiveButtonClickListener=new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// An empty trimmed name leaves the dialog open and sends nothing;
								// any other name is sent and the dialog closed.
								input_username = ((EditText) ab.view.findViewById(R.id.editbox)).getText().toString().trim();
								if(!input_username.equalsIgnoreCase("")){
									saveNickName();
	                                DialogUtil.cancleChoiceDialog();
								}

							}
						};
						DialogUtil.showChoiceDialog(ab);
						// The watcher is attached after the dialog is shown; listenEditTextState
						// stores this box in nickNameEditText, which the shared watcher reads.
						listenEditTextState((EditText)ab.view.findViewById(R.id.editbox)); 
					}
				});

		findViewById(R.id.layout2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showGenderDialog();
					}

					private void showGenderDialog() {
						// A new sheet and Dialog are built on every click, and the field always
						// holds the latest one.
						mGenderChooseDialogView = getLayoutInflater().inflate(
								R.layout.gender_choose_dialog, null);
						mGenderChooseDialog = new Dialog(UserEditData.this,
								R.style.transparentFrameWindowStyle);
						mGenderChooseDialog.setContentView(
								mGenderChooseDialogView,
								new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						Window window = mGenderChooseDialog.getWindow();
						window.setWindowAnimations(R.style.main_menu_animstyle);

						WindowManager.LayoutParams wl = window.getAttributes();
						wl.x = 0;
						// Offsetting the window down by the display height pushes it against the
						// bottom edge, and with full width it shows as a bottom sheet.
						wl.y = getWindowManager().getDefaultDisplay()
								.getHeight();
						wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
						wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						// Applies the changed position and size to the dialog's window.
						mGenderChooseDialog.onWindowAttributesChanged(wl);
						mGenderChooseDialog.setCanceledOnTouchOutside(true);
						mGenderChooseDialog.show();

						mGenderChooseDialogView
								.findViewById(R.id.btn_cancel)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										mGenderChooseDialog.dismiss();
									}
								});

						mGenderChooseDialogView
								.findViewById(R.id.btn_male)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Gender codes "0", "1" and "2" match the mapping used in
										// onCreate; the sheet is dismissed at once, without
										// waiting for the server.
										upSexData("0");
										mGenderChooseDialog.dismiss();
									}
								});

						mGenderChooseDialogView
								.findViewById(R.id.btn_female)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										upSexData("1");
										mGenderChooseDialog.dismiss();
									}
								});

						mGenderChooseDialogView
								.findViewById(R.id.btn_secret)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										upSexData("2");
										mGenderChooseDialog.dismiss();
									}
								});
					}
				});

		// 改变签名
		findViewById(R.id.layout3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The signature comes back through onActivityResult under the SIGN code.
						startActivityForResult(new Intent(UserEditData.this,	WriteSignActivity.class), SIGN);
					}
				});

		userImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}

			private void showDialog() {
				// Same bottom-sheet setup as the gender dialog, rebuilt on every tap of the
				// picture.
				mPhotoChooseDialogView = getLayoutInflater().inflate(
						R.layout.photo_choose_dialog, null);
				mPhotoChooseDialog = new Dialog(UserEditData.this,
						R.style.transparentFrameWindowStyle);
				mPhotoChooseDialog.setContentView(mPhotoChooseDialogView,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				Window window = mPhotoChooseDialog.getWindow();
				window.setWindowAnimations(R.style.main_menu_animstyle);

				WindowManager.LayoutParams wl = window.getAttributes();
				wl.x = 0;
				wl.y = getWindowManager().getDefaultDisplay().getHeight();
				wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
				wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mPhotoChooseDialog.onWindowAttributesChanged(wl);
				mPhotoChooseDialog.setCanceledOnTouchOutside(true);
				mPhotoChooseDialog.show();

				mPhotoChooseDialogView
						.findViewById(R.id.btn_photo_cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								mPhotoChooseDialog.dismiss();
							}
						});

				// 手机相册选择
				mPhotoChooseDialogView
						.findViewById(R.id.btn_photo_gallery)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								getPhotoFromeGallery(view);
							}
						});

				mPhotoChooseDialogView.findViewById(R.id.btn_photo_camera)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								getPhotoFromeCamera(view);
							}
						});
			}
		});
		// 图片资源
		avatarIds=new int[]{R.drawable.avatar01,R.drawable.avatar02,R.drawable.avatar03,R.drawable.avatar04,R.drawable.avatar05,R.drawable.avatar06};
		// Parallel to avatarIds: index i names the drawable at avatarIds[i], so both arrays must keep the
		// same order and length.
		list_String_headpic = new String[]{"head_one","head_two","head_three","head_four","head_five","head_six"};

	}  
	/**
	 * Stores the box in nickNameEditText for the watcher, attaches the watcher and moves the
	 * cursor to the end of the existing name.
	 */
	private void listenEditTextState(EditText ediText) {  
		nickNameEditText = ediText;
		ediText.addTextChangedListener(mTextWatcher);	
		ediText.setSelection(ediText.length());  
    } 
    /**
     * One watcher instance is shared, so the same object can be removed and added back inside its
     * own callback.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {  
        private int editStart;  
        private int editEnd;  
        public void afterTextChanged(Editable s) {  
            // Selection is read before any deletion so the cursor can be put back afterwards.
            editStart = nickNameEditText.getSelectionStart();  
            editEnd = nickNameEditText.getSelectionEnd();  
            // 先去掉监听器，否则会出现栈溢出  
            nickNameEditText.removeTextChangedListener(mTextWatcher);  
  
            // Each pass removes the character just before the cursor. Example: 16 characters with
            // the cursor at the end, typing one more gives a count of 17; the range 16 to 17 is
            // deleted, editStart becomes 16, and the loop stops at 16.
            while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作  
                s.delete(editStart - 1, editEnd);  
                editStart--;  
                editEnd--;  
            }
            // setText replaces the content and moves the cursor, so the saved position is restored
            // next.
            nickNameEditText.setText(s);
            nickNameEditText.setSelection(editStart);  
            // 恢复监听器  
            nickNameEditText.addTextChangedListener(mTextWatcher);  
        }  
  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
  
        }  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
  
        }  
    };  
  
    /** 
     * 计算输入内容的字数，每个字符计为1
     */  
    private long calculateLength(CharSequence c) {  
        // Both branches add 1, so the result equals c.length(); "abc你好" counts as 5.
        double len = 0;  
        for (int i = 0; i < c.length(); i++) {  
            int charCode = (int) c.charAt(i);  
            if (charCode > 0 && charCode < 127) {  
                len += 1;  
            } else {  
                len += 1;  
            }  
        }  
        return Math.round(len);  
    }  
	private void saveNickName() {

		StringBuffer url = new StringBuffer(URLConstant.UPDATEUSERINFO);
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// reached for this encoding.
			String encode = URLEncoder.encode(input_username, "UTF-8");
			url.append("&encode=")
					.append(0)
					.append("&sig=")
					.append(Init.sig)
					.append("&UserId=")
					.append(""+MySpUtils.getInt(this, "id"))
					.append("&NickName=")
					.append(encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		MyStringRequest myStringRequest = new MyStringRequest(url.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// The reply is parsed as PersonalCenter only to read its code.
						PersonalCenter personalCenter = gson.fromJson(
								s, PersonalCenter.class);
						String code = personalCenter.getCode();
						// The nickname is stored locally and shown only after the server answers
						// "ok"; on any other code or a network error, both stay unchanged, and a
						// network error says so.
						if ("ok".equals(code)) {

							MySpUtils.put(UserEditData.this,
									"nickName", input_username);

							WidgetUtil.putDataInItem(-1, R.string.key_nickname,
									input_username, -1, findViewById(R.id.layout1),
									UserEditData.this);

							// The update broadcast carries no extras for a nickname change.
							Intent intent = new Intent();
							intent.setAction("com.golomee.live.update");
							sendBroadcast(intent);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(UserEditData.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				});
		VolleySingleton.getVolleySingleton(this).addToRequestQueue(
				myStringRequest);

	}

	// 修改性别
	private void upSexData(String sexCode) {

		StringBuffer url = new StringBuffer(URLConstant.UPDATEUSERINFO);
		// The gender update also sends the stored nickname, read from preferences and not from the
		// row.
		String nickName = MySpUtils.getString(this, "nickName");

		try {
			String encode = URLEncoder.encode(nickName, "UTF-8");
			url.append("&encode=")
					.append(0)
					.append("&sig=")
					.append(Init.sig)
					.append("&UserId=")
					.append("" + MySpUtils.getInt(this, "id"))
					.append("&Sex=")
					.append(sexCode)
					.append("&nickName=")
					.append(encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		MyStringRequest myStringRequest = new MyStringRequest(url.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						PersonalCenter personalCenter = gson.fromJson(
								s, PersonalCenter.class);
						String code = personalCenter.getCode();
						if ("ok".equals(code)) {
							View genderRow = findViewById(R.id.layout2);
							String sex = null;
							// The row and preference take the gender code the server returns, not
							// sexCode, so they show what the server stored.
							switch (personalCenter.getData().getSexNew()) {
							case 0:
								sex = "male";
								break;
							case 1:
								sex = "female";
								break;
							case 2:
								sex = "secrecy";
								break;
							default:
								break;
							}
							// Stored as an int, matching the getInt read in onCreate.
							MySpUtils.put(UserEditData.this, "gender", personalCenter.getData().getSexNew());
							((TextView) genderRow.findViewById(R.id.value))
									.setText(sex);
						}

					}
				}, new Response.ErrorListener() {
					// A network error leaves the gender row and preference unchanged and shows
					// nothing.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
		VolleySingleton.getVolleySingleton(this).addToRequestQueue(
				myStringRequest);

	}

	// 启动手机相册
	public void getPhotoFromeGallery(View view) {
		// The picked image's URI returns under PHOTO_REQUEST_GALLERY; the sheet is dismissed right
		// after launching.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		mPhotoChooseDialog.dismiss();
	}

	// 拍照获取图片
	public void getPhotoFromeCamera(View view) {
		// With storage mounted the camera is asked to write to PHOTO_FILE_NAME; without it no
		// output file is set, and the result branch then shows a toast instead of cropping.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		mPhotoChooseDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The gallery branch checks only that data is non-null, not resultCode.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);// 并不能直接获取到一张图片，需要处理
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				// The crop is fed the file the camera wrote, rebuilt from the same name.
				crop(Uri.fromFile(tempFile));

			} else {
				Toast.makeText(this,
						getResources().getString(R.string.photo_gallery_toast),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				try {
					// The crop returns its bitmap in the "data" extra because crop() sets
					// return-data.
					bitmap = data.getParcelableExtra("data");
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					if (bitmap == null) // 未取得裁剪结果时直接返回
						return;
					// Quality 100 JPEG; Base64.DEFAULT inserts line breaks every 76 characters in
					// the encoded text.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
					bs.flush();
					bs.close();
					buffer = bs.toByteArray();
					encodeString = new String(Base64.encode(buffer, Base64.DEFAULT));

				} catch (IOException e) {
					e.printStackTrace();
				}
				String fileinfo = new String(buffer);
				// The progress bar stays visible until one of upDataUserPic's callbacks hides it.
				progress_bar.setVisibility(View.VISIBLE);

				// A PNG copy is written to external storage before the upload is queued.
				File headPicFile = saveBitmap(bitmap, "headPic.png");
				upDataUserPic();
			}
		} else if (requestCode == SIGN) {
			if (data != null) {
				// WriteSignActivity returns the new signature in the "sign" extra; only the row is
				// updated here.
				String sign = data.getStringExtra("sign");
				((TextView) findViewById(R.id.layout3).findViewById(R.id.value))
						.setText(sign);
			}
		}

	}

	private void upDataUserPic() {

		// A POST whose form fields come from getParams below, unlike the GET URLs of the other
		// updates.
		final StringRequest stringRequest = new StringRequest(
				Request.Method.POST, URLConstant.UPDATEUSERINFO,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only the code is read first; the full UserEditInfo is parsed when it is
						// "ok".
						String code = (String) JsonUtil.findObject(response,
								"code");
						// Any other code or a network error hides the progress bar and says the
						// picture was not changed.
						if ("ok".equals(code)) {
							progress_bar.setVisibility(View.GONE);
							if (gson != null) {
								userEditInfo = gson.fromJson(response,
										UserEditInfo.class);
							}
							String headPic = userEditInfo.getData().getHeadPic();
							// A non-empty returned picture URL is stored, the local bitmap is
							// shown and a broadcast carries the URL; an empty one counts as
							// failure.
							if (!StringUtils.isEmpty(headPic) && headPic != "") {
								MySpUtils.put(getApplicationContext(), "headPic",
										headPic);
								userImageView.setImageBitmap(bitmap);
								Intent intent = new Intent();
								intent.setAction("com.golomee.live.update");
								intent.putExtra("headPic",headPic);
								sendBroadcast(intent);
							} else {
								Toast.makeText(
										UserEditData.this,
										getResources().getString(
												R.string.change_headpic_failed),
										Toast.LENGTH_SHORT).show();
								// Returning here skips the response log below.
								return;
							}
						} else {
							progress_bar.setVisibility(View.GONE);
							Toast.makeText(UserEditData.this, R.string.change_headpic_failed, Toast.LENGTH_SHORT).show();
						}
						Log.d(TAG, "response -> " + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						progress_bar.setVisibility(View.GONE);
						Toast.makeText(UserEditData.this, R.string.change_headpic_failed, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Besides the picture, the stored nickname, user id and Init.sig are sent with
				// encode set to "0", as in the GET updates.
				Map<String, String> map = new HashMap<>();
				map.put("NickName",
						MySpUtils.getString(UserEditData.this, "nickName"));
				map.put("UserId", "" + MySpUtils.getInt(UserEditData.this, "id"));
				map.put("sig", Init.sig);
				map.put("encode", "0");
				map.put("headPicFiledata", encodeString);
				return map;
			}
		};
		VolleySingleton.getVolleySingleton(this).addToRequestQueue(stringRequest);
	}

	/**
	 * 保存位图
	 */
	public File saveBitmap(Bitmap bm, String picName) {
		Log.e(TAG, getResources().getString(R.string.bitmap_save));
		// Any earlier file of this name is deleted before writing; on an I/O error the trace is
		// printed and the File is still returned.
		File f = new File(Environment.getExternalStorageDirectory(), picName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			Log.i(TAG, getResources().getString(R.string.bitmap_hase_save));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 裁剪图片
	 */
	private void crop(Uri uri) {
		// A null URI starts no crop, so the picture flow ends without a message.
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");

			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY 是裁剪图片宽高
			intent.putExtra("outputX", 250);
			intent.putExtra("outputY", 250);
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("noFaceDetection", true);
			// Makes the crop result carry the bitmap itself, read from "data" in the
			// PHOTO_REQUEST_CUT branch.
			intent.putExtra("return-data", true);

			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		}
	}

	/**
	 * 存储卡是否可用
	 * 
	 * @return true 可用, false 不可用
	 */
	private boolean hasSdcard() {
		// Storage counts as usable only in the MEDIA_MOUNTED state; read-only mounts fail this
		// check.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}

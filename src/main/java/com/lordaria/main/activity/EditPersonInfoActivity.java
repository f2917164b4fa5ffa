/*
 * Loads the signed-in user's profile from the server, shows it in editable fields and pickers, and
 * sends the edited profile back. main() binds the views and callbacks first, then initData fills
 * them asynchronously and downloads the voice signature when no cached copy exists. Clicks are
 * routed by view id to pickers that write straight into the TextViews, and submit() later reads
 * its values back from those views. Saving is a chain: a new voice recording is uploaded first,
 * then a new avatar, then submit() sends everything. The remote file names and the loading dialog
 * are kept in fields that the chain steps share.
 */
package com.lordaria.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordaria.common.CommonAppConfig;
import com.lordaria.common.activity.AbsActivity;
import com.lordaria.common.bean.UserBean;
import com.lordaria.common.glide.ImgLoader;
import com.lordaria.common.http.HttpCallback;
import com.lordaria.common.interfaces.CommonCallback;
import com.lordaria.common.interfaces.ImageResultCallback;
import com.lordaria.common.utils.DialogUitl;
import com.lordaria.common.utils.DownloadUtil;
import com.lordaria.common.utils.FilePathUtil;
import com.lordaria.common.utils.MD5Util;
import com.lordaria.common.utils.ProcessImageUtil;
import com.lordaria.common.utils.RouteUtil;
import com.lordaria.common.utils.StringUtil;
import com.lordaria.common.utils.ToastUtil;
import com.lordaria.common.utils.WordUtil;
import com.lordaria.dynamic.custorm.VoicePlayView;
import com.lordaria.dynamic.upload.UploadBean;
import com.lordaria.dynamic.upload.UploadCallback;
import com.lordaria.dynamic.upload.UploadQnImpl;
import com.lordaria.dynamic.upload.UploadStrategy;
import com.lordaria.im.utils.ImMessageUtil;
import com.lordaria.im.utils.VoiceMediaPlayerUtil;
import com.lordaria.main.R;
import com.lordaria.main.dialog.VoiceRecordDialogFragment2;
import com.lordaria.main.http.MainHttpUtil;
import com.lordaria.main.utils.CityUtil;
import com.lordaria.one.bean.ImpressBean;
import com.lordaria.one.custom.ImpressGroup;
import com.lordaria.one.dialog.ChooseImpressDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this router path so other modules can open the screen by path instead of by
 * class.
 */
@Route(path = "/main/EditPersonInfoActivity")
public class EditPersonInfoActivity extends AbsActivity implements ChooseImpressDialogFragment.ActionListener {

    private ImageView mAvatar;
    private EditText mName;
    private TextView mLocation;
    private EditText mJob;
    private TextView mHeight;
    private TextView mWeight;
    private TextView mIncome;
    private TextView mBirthday;
    private TextView mUserAccount;
    private TextView mStar;
    private TextView mDegree;
    private TextView mEmotion;
    private ImpressGroup mImpressGroup;
    /**
     * Comma-joined tag ids built in submit(); ids 4 and 9 become "4,9", and no tags give "".
     */
    private String mImpressVal;
    private ProcessImageUtil mImageUtil;
    /**
     * Local image picked by camera or album. While non-null, save() uploads it before submitting.
     */
    private File mAvatarFile;
    private TextView mCity;
    private TextView mSex;
    private String mNameVal;
    private EditText mSign;
    private String mSignVal;
    private View mRlShowVoice;
    /**
     * Remote URL of the voice signature already stored on the server, as returned by initData.
     */
    private String voicePath;
    private VoicePlayView mVoicePlayView;
    /**
     * Set only when addVoiceInfo gets isBack true. A voice downloaded for playback leaves it null,
     * so save() does not upload it again.
     */
    private File mVoiceFile;//音频文件
    private VoiceMediaPlayerUtil mVoiceMediaPlayerUtil;
    private View mImpressTip;
    /**
     * Voice duration sent with the profile; delVoice resets it to 0.
     */
    private int mVoiceSumTime;
    private UserBean mUserBean;
    private String mSexVal;
    private String mStarVal;
    /**
     * Current-location parts from the server. The city picker uses them only to preselect its
     * wheels.
     */
    private String mCityVal;
    private String mProvinceVal;
    private String mZoneVal;
    private String mJobVal;
    private String mHeightVal;
    private String mWeightVal;
    private String mIncomeVal;
    private String mDegreeVal;
    private String mEmotionVal;
    private String mBirthdayVal;
    /**
     * One loading dialog shared by the upload chain. Whichever step ends the chain dismisses it.
     */
    private Dialog mLoading;
    /**
     * Created lazily on the first upload and reused for later saves.
     */
    private UploadStrategy mUploadStrategy;
    /**
     * Reused list that is cleared before each upload, so each upload call gets exactly one bean.
     */
    private List<UploadBean> mUploadList;
    /**
     * Filled by the voice upload callback; submit() sets it to "" when there is no new recording.
     */
    private String mVoiceRemoteFileName;
    /**
     * Filled by the avatar upload callback; submit() sets it to "" when no new image was picked.
     */
    private String mAvatarRemoteFileName;
    private TextView mSignNum;
    private DownloadUtil mDownloadUtil;
    private String mThumbVal;
    /**
     * Voice quotation text from the server, returned by getVoiceContet.
     */
    private String mVoiceContent;
    /**
     * Hometown parts that are sent on submit. Both initData and the city picker write them.
     */
    private String mHomeZoneVal;
    private String mHomeCityVal;
    private String mHomeProvinceVal;
    /**
     * Option arrays built on the first opening of their picker and kept for later openings.
     */
    private String[] mStarArray;
    private String[] mIncomeArray;
    private String[] mDegreeArray;
    private String[] mEmotionArray;
    private String[] mHeightArray;
    private String[] mWeightArray;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_person_info;
    }

    @Override
    protected void main() {
        // initView must run first, because the server callback in initData writes into the views
        // found there.
        initView();
        initData();
    }

    private void initView() {
        setTitle(WordUtil.getString(R.string.edit_profile));//编辑资料
        mHeight = findViewById(R.id.height);
        mWeight = findViewById(R.id.weight);
        mJob = findViewById(R.id.edt_job);
        mUserAccount = findViewById(R.id.tv_user_account);
        mStar = findViewById(R.id.star);
        mImpressGroup = findViewById(R.id.impress_group);
        mImpressTip = findViewById(R.id.impress_tip);
        mCity =  findViewById(R.id.city);
        mSign = findViewById(R.id.sign);
        mSignNum = findViewById(R.id.sign_num);
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mLocation = findViewById(R.id.location);
        mIncome = findViewById(R.id.income);
        mBirthday = findViewById(R.id.birthday);
        mDegree = findViewById(R.id.degree);
        mEmotion = findViewById(R.id.emotion);
        mSex = findViewById(R.id.sex);
        mRlShowVoice = findViewById(R.id.ll_show_voice);
        mVoicePlayView = findViewById(R.id.voice_view);//播放语音
        // Besides avatar capture, this helper also requests the audio permission for voice
        // recording.
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void beforeCamera() {

            }

            // Shows the chosen image at once but only keeps the file; the upload waits until
            // save().
            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    ImgLoader.display(mContext, file, mAvatar);
                    mAvatarFile = file;

                }
            }

            @Override
            public void onFailure() {
            }
        });
        mSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSignNum != null) {
                    // Shows the current length over 40, e.g. 12 characters give "12/40". The limit
                    // itself is not enforced here.
                    mSignNum.setText(s.length() + "/40");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // Asynchronous fetch; every field is written in the callback, not when this method
        // returns.
        MainHttpUtil.getUserMessage(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {

                if (code == 0) {
                    // Only the first info element holds the profile. A null or empty object
                    // returns without touching any view.
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (obj == null || obj.isEmpty()) {
                        return;
                    }
                    mVoiceContent = obj.getString("voice_quotation");//		语音个签
                    mThumbVal =  obj.getString("thumb");//		用户头像
                    if (mThumbVal != null) {
                        ImgLoader.displayAvatar(mContext, mThumbVal, mAvatar);
                    }

                    voicePath =  obj.getString("voicepath");
                    if (voicePath != null) {
                        // getIntValue yields 0 when voicelength is missing, so the player then
                        // shows a zero duration.
                        playVoice(voicePath, obj.getIntValue("voicelength"));//语音时长
                    }
                    mNameVal =  obj.getString("user_nickname");
                    if (mNameVal != null) {
                        // Names longer than 7 characters are cut to their first 7 before display,
                        // and the cursor is placed at the end.
                        if (mNameVal.length() > 7) {
                            mNameVal = mNameVal.substring(0, 7);
                        }
                        mName.setText(mNameVal);
                        mName.setSelection(mNameVal.length());
                    }
                    mSexVal =  obj.getString("sex");//性别
                    if (mSexVal != null) {
                        // Only "1" is shown as male; any other non-null value is shown as female.
                        if (mSexVal.equals("1")) {
                            mSex.setText("男");
                        } else {
                            mSex.setText("女");
                        }
                    }
                    mBirthdayVal = obj.getString("birthday");//生日
                    if (mBirthdayVal != null) {
                        mBirthday.setText(mBirthdayVal);
                    }
                    mStarVal =  obj.getString("constellation");//星座
                    if (mStar != null) {
                        mStar.setText(mStarVal);
                    }
                    mProvinceVal = obj.getString("province");
                    mCityVal =  obj.getString("city");
                    mZoneVal = obj.getString("district");
                    // An empty province blanks the city and district as well, so a partial
                    // location is never displayed.
                    if (TextUtils.isEmpty(mProvinceVal)) {
                        mProvinceVal = "";
                        mCityVal = "";
                        mZoneVal = "";
                    }
                    if (mCity != null) {
                        mCity.setText(StringUtil.contact(mProvinceVal, mCityVal, mZoneVal));//所在地方

                    }
                    mHomeProvinceVal = obj.getString("home_province");
                    mHomeCityVal =  obj.getString("home_city");
                    mHomeZoneVal =  obj.getString("home_district");
                    // Hometown follows the same rule: no province means the whole hometown is
                    // shown and kept as "".
                    if (TextUtils.isEmpty(mHomeProvinceVal)) {
                        mHomeProvinceVal = "";
                        mHomeCityVal = "";
                        mHomeZoneVal = "";
                    }
                    if (mLocation != null) {
                        mLocation.setText(StringUtil.contact(mHomeProvinceVal, mHomeCityVal, mHomeZoneVal));//家乡

                    }
                    mJobVal = obj.getString("occupation");//职业
                    if (mJob != null) {
                        mJob.setText(mJobVal);
                    }
                    mHeightVal = obj.getString("height");//身高
                    if (mHeight != null) {
                        mHeight.setText(mHeightVal);
                    }
                    mWeightVal =  obj.getString("weight");//体重
                    if (mWeight != null) {
                        mWeight.setText(mWeightVal);
                    }
                    mIncomeVal =  obj.getString("salary");//收入
                    if (mIncomeVal != null) {
                        mIncome.setText(mIncomeVal);
                    }
                    mDegreeVal =  obj.getString("education");//学历
                    if (mDegreeVal != null) {
                        mDegree.setText(mDegreeVal);
                    }
                    mEmotionVal =  obj.getString("emotion");//情感状态
                    if (mEmotionVal != null) {
                        mEmotion.setText(mEmotionVal);
                    }
                    if (mUserAccount != null) {
                        mUserAccount.setText(obj.getString("tripartite_name"));//第三方
                    }
                    mSignVal = obj.getString("signature");//个性签名
                    if (mSign != null) {
                        mSign.setText(mSignVal);
                    }
                    // The tag list is parsed from its JSON string. showImpress shows the tip
                    // instead of tags when the list is null or empty.
                    List<ImpressBean> list = JSON.parseArray(obj.getString("label_list"), ImpressBean.class);
                    // 印象标签
                    showImpress(list);

                }else {
                    // A non-zero code only toasts the server message and leaves the fields empty.
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Dispatches on the clicked view's id. Both btn_city and btn_location open the same picker,
     * and that picker writes the hometown fields.
     */
    public void onEditPersonInfoActivityClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_city) {
            chooseCity();
        } else if (id == R.id.btn_impression) {
            chooseImpress();
        } else if (id == R.id.btn_submit) {
            save();
        } else if (id == R.id.btn_user_page) {
            //小窝
            forwardUserPage();
        } else if (id == R.id.btn_avatar) {//头像
            editAvatar();
        } else if (id == R.id.btn_location) {//家乡
            chooseCity();
        } else if (id == R.id.btn_income) {//收入
            chooseincome();
        } else if (id == R.id.btn_birthday) {//出生年月
            choosebirthday();
        } else if (id == R.id.btn_degree) {//学历
            choosedegree();
        } else if (id == R.id.btn_emotion) {//情感状态
            chooseemotion();
        } else if (id == R.id.btn_height) {//身高
            chooseheight();
        } else if (id == R.id.btn_weight) {//体重
            chooseweight();
        } else if (id == R.id.iv_record) {
            // 语音个性签名
            mImageUtil.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new CommonCallback<Boolean>() {
                @Override
                public void callback(Boolean granted) {
                    if (granted) {
                        new VoiceRecordDialogFragment2().show(getSupportFragmentManager(), "VoiceRecordDialogFragment2");
                    }
                }
            });
        } else if (id == com.dynamic.R.id.btn_voice_del) {
            // 删除录制的语音
            delVoice();
        }
    }


    /**
     * 删除语音
     */
    private void delVoice() {
        // Nothing changes until the user confirms. Because mVoiceFile becomes null, the next
        // submit sends an empty voice name.
        DialogUitl.showSimpleDialog3(mContext, WordUtil.getString(com.dynamic.R.string.is_del_voice),
                WordUtil.getString(com.dynamic.R.string.delete), "", new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        FilePathUtil.clearFilePath(mContext, mVoiceFile);
                        mVoiceSumTime = 0;
                        mVoiceFile = null;
                        if (mRlShowVoice != null) {
                            mRlShowVoice.setVisibility(View.GONE);
                        }
                        if (mVoicePlayView != null) {
                            mVoicePlayView.resetView();
                        }
                    }
                });
    }

    /**
     * Shows a voice in the play row. isBack true also stores the file as a new recording to
     * upload, while false (as playVoice passes) only displays it. file must be non-null, since its
     * path is read below.
     */
    public void addVoiceInfo(File file, int voiceSumTime, boolean isBack) {
        if (isBack) {
            this.mVoiceFile = file;
        }
        this.mVoiceSumTime = voiceSumTime;
        if (mRlShowVoice != null) {
            mRlShowVoice.setVisibility(View.VISIBLE);
        }
        if (mVoicePlayView != null) {
            // One media player helper is created lazily and reused for every voice shown.
            if (mVoiceMediaPlayerUtil == null) {
                mVoiceMediaPlayerUtil = new VoiceMediaPlayerUtil(mContext);
            }
            mVoicePlayView.setVoiceMediaPlayerUtil(mVoiceMediaPlayerUtil);
            mVoicePlayView.setVoiceInfo(mVoiceSumTime, file.getAbsolutePath());
        }

    }

    private void forwardMyImpress() {
        // Opens the impression page of the current user id from the app config.
        RouteUtil.forwardImpress(CommonAppConfig.getInstance().getUid());
    }

    private void forwardGiftCab() {
        // Opens the gift cabinet for the current user id.
        GiftCabActivity.forward(mContext, CommonAppConfig.getInstance().getUid());
    }

    private void forwardMyVideo() {
        Intent intent = new Intent(mContext, MyVideoActivity.class);
        startActivity(intent);
    }

    private void forwardMyAlbum() {
        Intent intent = new Intent(mContext, MyPhotoActivity.class);
        startActivity(intent);
    }

    private void forwardUserPage() {
        // Opens the current user's own home page by uid.
        RouteUtil.forwardUserHome(CommonAppConfig.getInstance().getUid());
    }

    private void chooseCity() {
        // Uses the cached province list when present. Otherwise the list is loaded from assets
        // behind a loading dialog, and the picker opens in the callback.
        ArrayList<Province> list = CityUtil.getInstance().getCityList();
        if (list == null || list.size() == 0) {
            Dialog dialog = DialogUitl.loadingDialog(mContext);
            dialog.show();
            CityUtil.getInstance().getCityListFromAssets(new CommonCallback<ArrayList<Province>>() {
                @Override
                public void callback(ArrayList<Province> result) {
                    dialog.dismiss();
                    // A null result closes the loading dialog without opening the picker.
                    if (result != null) {
                        showChooseCityDialog(result);
                    }
                }
            });
        } else {
            showChooseCityDialog(list);
        }
    }

    private void showChooseCityDialog(ArrayList<Province> list) {
        // The wheels are preselected with the current location, or with the app config's location
        // when that is empty, but the picked value is stored as hometown.
        DialogUitl.showCityChooseDialog(this, list, TextUtils.isEmpty(mProvinceVal) ? CommonAppConfig.getInstance().getProvince() : mProvinceVal,
                TextUtils.isEmpty(mCityVal) ? CommonAppConfig.getInstance().getCity() : mCityVal,
                TextUtils.isEmpty(mZoneVal) ? CommonAppConfig.getInstance().getDistrict() : mZoneVal,
                new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        mHomeProvinceVal = province.getAreaName();
                        mHomeCityVal = city.getAreaName();
                        mHomeZoneVal = county.getAreaName();
                        if (mLocation != null) {
                            // Names are concatenated with no separator, e.g. province, city and
                            // county names written back to back.
                            mLocation.setText(mHomeProvinceVal + mHomeCityVal + mHomeZoneVal);
                        }
                    }
                });
    }

    /**
     * 选择星座
     */
    private void chooseXinZuo() {
        if (mStarArray == null) {
            // Twelve constellation strings are read once and then reused.
            mStarArray = new String[]{
                    WordUtil.getString(R.string.xingzuo_00),
                    WordUtil.getString(R.string.xingzuo_01),
                    WordUtil.getString(R.string.xingzuo_02),
                    WordUtil.getString(R.string.xingzuo_03),
                    WordUtil.getString(R.string.xingzuo_04),
                    WordUtil.getString(R.string.xingzuo_05),
                    WordUtil.getString(R.string.xingzuo_06),
                    WordUtil.getString(R.string.xingzuo_07),
                    WordUtil.getString(R.string.xingzuo_08),
                    WordUtil.getString(R.string.xingzuo_09),
                    WordUtil.getString(R.string.xingzuo_10),
                    WordUtil.getString(R.string.xingzuo_11),
            };
        }
        DialogUitl.showXinZuoDialog(this, mStarArray, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (mStar != null) {
                    // Keeps the text before the first "("; indexOf gives -1 when there is none,
                    // and substring(0, -1) throws, so every entry needs one.
                    mStar.setText(item.substring(0, item.indexOf("(")));
                }
            }
        });
    }

    /**
     * 选择个人收入
     */
    private void chooseincome() {
        if (mIncomeArray == null) {
            mIncomeArray = new String[]{
                    WordUtil.getString(R.string.income_00),
                    WordUtil.getString(R.string.income_01),
                    WordUtil.getString(R.string.income_02),
                    WordUtil.getString(R.string.income_03),
                    WordUtil.getString(R.string.income_04),
                    WordUtil.getString(R.string.income_05),
                    WordUtil.getString(R.string.income_06),
                    WordUtil.getString(R.string.income_07),
                    WordUtil.getString(R.string.income_08),
                    WordUtil.getString(R.string.income_09),
                    WordUtil.getString(R.string.income_10),
            };
        }

        // The same option-picker dialog serves every list on this screen; the picked item text is
        // shown as is.
        DialogUitl.showXinZuoDialog(this, mIncomeArray, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (mIncome != null) {
                    mIncome.setText(item);
                }
            }
        });
    }

    /**
     * 选择出生年月
     */
    private void choosebirthday() {
        // The callback returns two strings: the first fills birthday, and the second overwrites
        // the constellation field.
        DialogUitl.showDatePickerDialog(this, new DialogUitl.DataPickerCallback() {
            @Override
            public void onConfirmClick(String str1, String str2) {
                if (mBirthday != null) {
                    mBirthday.setText(str1);
                }
                if (mStar != null) {
                    mStar.setText(str2);
                }
            }
        });


    }

    /**
     * 选择文化程度
     */
    private void choosedegree() {
        if (mDegreeArray == null) {
            mDegreeArray = new String[]{
                    WordUtil.getString(R.string.degree_00),
                    WordUtil.getString(R.string.degree_01),
                    WordUtil.getString(R.string.degree_02),
                    WordUtil.getString(R.string.degree_03),
                    WordUtil.getString(R.string.degree_04),
                    WordUtil.getString(R.string.degree_05),
                    WordUtil.getString(R.string.degree_06),
                    WordUtil.getString(R.string.degree_07),

            };
        }
        // The picked degree text goes straight into the view, and submit() reads it back from
        // there.
        DialogUitl.showXinZuoDialog(this, mDegreeArray, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (mDegree != null) {
                    mDegree.setText(item);
                }
            }
        });
    }

    /**
     * 选择情感状态
     */
    private void chooseemotion() {
        if (mEmotionArray == null) {
            mEmotionArray = new String[]{
                    WordUtil.getString(R.string.emotion_00),
                    WordUtil.getString(R.string.emotion_01),
                    WordUtil.getString(R.string.emotion_02),
                    WordUtil.getString(R.string.emotion_03),
                    WordUtil.getString(R.string.emotion_04),
                    WordUtil.getString(R.string.emotion_05),
            };
        }
        // Same pattern for emotion: the view text is the value that gets sent.
        DialogUitl.showXinZuoDialog(this, mEmotionArray, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (mEmotion != null) {
                    mEmotion.setText(item);
                }
            }
        });
    }

    /**
     * 选择身高
     */
    private void chooseheight() {
        if (mHeightArray == null) {
            // 50 heights from 150cm to 199cm: i = 0 gives "150cm" and i = 49 gives "199cm".
            mHeightArray = new String[50];
            for (int i = 0; i < 50; i++) {
                 mHeightArray[i] = (String.valueOf(i + 150) + "cm");
            }
        }
        DialogUitl.showXinZuoDialog(this, mHeightArray, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (mHeight != null) {
                    mHeight.setText(item);
                }
            }
        });
    }
    /**
     * 选择体重
     */
    private void chooseweight() {
        if (mWeightArray == null) {
            // 70 weights from 30kg to 99kg: i = 0 gives "30kg" and i = 69 gives "99kg".
            mWeightArray = new String[70];//体重
            for (int i = 0; i < 70; i++) {
                mWeightArray[i] = String.valueOf(i + 30) + "kg";
            }
        }
        DialogUitl.showXinZuoDialog(this, mWeightArray, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (mWeight != null) {
                    mWeight.setText(item);
                }
            }
        });
    }

    /**
     * Passes the tags now shown so the dialog can pre-check them. The new choice comes back via
     * onChooseImpress.
     */
    private void chooseImpress() {
        if (mImpressGroup == null) {
            return;
        }
        ChooseImpressDialogFragment fragment = new ChooseImpressDialogFragment();
        fragment.setCheckImpressList(mImpressGroup.getImpressBeanList());
        fragment.setActionListener(this);
        fragment.show(getSupportFragmentManager(), "ChooseImpressDialogFragment");
    }

    @Override
    public void onChooseImpress(List<ImpressBean> list) {
        showImpress(list);
    }

    /**
     * Renders tags in the group. The tip is made INVISIBLE, keeping its space, when tags exist,
     * and VISIBLE otherwise.
     */
    private void showImpress(List<ImpressBean> list) {
        if (mImpressGroup != null) {
            mImpressGroup.showData(list);
        }
        if (list != null && list.size() > 0) {
            if (mImpressTip != null && mImpressTip.getVisibility() == View.VISIBLE) {
                mImpressTip.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mImpressTip != null && mImpressTip.getVisibility() != View.VISIBLE) {
                mImpressTip.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reads every value back from the views, so picker choices made after loading are what get
     * sent. A missing nickname or signature toasts, dismisses mLoading and returns with no
     * request.
     */
    private void submit() {
        if (mAvatarFile == null) {
            mAvatarRemoteFileName = "";
        }

        if (mVoiceFile == null) {
            mVoiceRemoteFileName = "";
        }
        // The assignment inside the condition stores the trimmed nickname; an empty one stops the
        // save.
        if (TextUtils.isEmpty(mNameVal = mName.getText().toString().trim())) {
            ToastUtil.show(R.string.auth_tip_55);//请设置昵称
            if (mLoading != null) mLoading.dismiss();
            return;
        }
        // Empty optional fields are normalised to "" so the request never carries null for them.
        if (TextUtils.isEmpty(mBirthdayVal = mBirthday.getText().toString().trim())) {
            mBirthdayVal = "";
        }
        if (TextUtils.isEmpty(mStarVal = mStar.getText().toString().trim())) {
            mSignVal = "";
        }
        if (TextUtils.isEmpty(mHomeProvinceVal)) {
            mHomeProvinceVal = "";
            mHomeCityVal = "";
            mHomeZoneVal = "";
        }

        if (TextUtils.isEmpty(mJobVal = mJob.getText().toString().trim())) {
            mJobVal="";
        }
        if (TextUtils.isEmpty(mHeightVal = mHeight.getText().toString().trim())) {
            mHeightVal = "";
        }
        if (TextUtils.isEmpty(mWeightVal = mWeight.getText().toString().trim())) {
            mWeightVal = "";
        }

        // Income is the only field read without trim().
        if (TextUtils.isEmpty(mIncomeVal = mIncome.getText().toString())) {
            mIncomeVal = "";
        }

        if (TextUtils.isEmpty(mDegreeVal = mDegree.getText().toString().trim())) {
            mDegreeVal = "";
        }
        if (TextUtils.isEmpty(mEmotionVal = mEmotion.getText().toString().trim())) {
            mEmotionVal = "";
        }
        List<ImpressBean> impressBeanList = mImpressGroup.getImpressBeanList();
        if (impressBeanList == null || impressBeanList.size() == 0) {
            mImpressVal="";
        } else {
            mImpressVal = "";
            // Ids are joined with commas and no trailing comma, e.g. ids 4, 9 and 12 give
            // "4,9,12".
            for (int i = 0, size = impressBeanList.size(); i < size; i++) {
                mImpressVal += impressBeanList.get(i).getId();
                if (i < size - 1) {
                    mImpressVal += ",";
                }
            }
        }

        // Checked last, so the fields above are already overwritten even when this check stops the
        // save.
        if (TextUtils.isEmpty(mSignVal = mSign.getText().toString().trim())) {
           ToastUtil.show(R.string.auth_tip_56);
            if (mLoading != null) mLoading.dismiss();
            return;
        }


        // Arguments are positional, so their order must match setUserInfo's parameter list.
        MainHttpUtil.setUserInfo(
                mAvatarRemoteFileName,//个人头像
                mNameVal,//昵称
                mBirthdayVal,//生日
                mStarVal,//星座
                mHomeProvinceVal,//家乡省份
                mHomeCityVal,//家乡城市
                mHomeZoneVal,//家乡城区
                mJobVal,//个人职业
                mHeightVal,//个人身高
                mWeightVal,//个人体重
                mIncomeVal,//个人收入
                mDegreeVal,//学历
                mEmotionVal,//情感状态
                mImpressVal,//个人标签
                mSignVal,//签名
                mVoiceRemoteFileName,//个性语音
                mVoiceSumTime,//语音长度
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // On success the screen closes and the IM nickname is updated. The message
                        // is toasted and the loading dialog closed in every case.
                        if (code == 0) {
                            finish();
                            ImMessageUtil.getInstance().setUserNickName(mNameVal);
                        }
                        ToastUtil.show(msg);
                        if (mLoading != null) {
                            mLoading.dismiss();
                        }
                    }
                });
    }

    private void editAvatar() {

        // The tag passed back is the string resource id. Camera is matched exactly, and any other
        // item opens the album. The result arrives through the callback set in initView.
        DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                if (tag == R.string.camera) {
                    mImageUtil.getImageByCamera();
                } else {
                    mImageUtil.getImageByAlumb();
                }
            }


        });
    }

    /**
     * Starts the chain at the first step that has work: voice, then avatar, then submit.
     * uploadVoice continues to the avatar step itself.
     */
    public void save() {
        if (mVoiceFile != null) {
            uploadVoice();
        } else if (mAvatarFile != null) {
            uploadAvatarImage();
        } else {
            submit();
        }
    }

    private void uploadAvatarImage() {
        // Shown here and closed by the failure branch below or by submit().
        mLoading = DialogUitl.loadingDialog(mContext);
        mLoading.show();
        if (mUploadStrategy == null) {
            mUploadStrategy = new UploadQnImpl(mContext);
        }
        if (mUploadList == null) {
            mUploadList = new ArrayList<>();
        }
        UploadBean uploadBean = new UploadBean();
        // Type 1 marks the bean as an image for the upload strategy.
        uploadBean.setType(1);//图片
        uploadBean.setOriginFile(mAvatarFile);

        if (mUploadList != null) {
            mUploadList.clear();
            mUploadList.add(uploadBean);
        }

        mUploadStrategy.upload(mUploadList, true, new UploadCallback() {
            @Override
            public void onFinish(List<UploadBean> list, boolean isSuccess) {
                // A failed upload ends the save, so the profile is not sent without the new file.
                if (isSuccess && list != null && list.size() > 0) {
                    // The first returned bean's remote name is kept for submit() to send.
                    mAvatarRemoteFileName = list.get(0).getRemoteFileName();
                } else {
                    mLoading.dismiss();
                    ToastUtil.show(R.string.upload_fail);
                    return;
                }
                submit();
            }
        });


    }

    /**
     * Uploads the new voice recording as type 3. When it succeeds, the avatar upload runs next if
     * there is one, otherwise submit() runs. This keeps the voice → avatar → submit order.
     */
    private void uploadVoice() {
        mLoading = DialogUitl.loadingDialog(mContext);
        mLoading.show();
        if (mUploadStrategy == null) {
            mUploadStrategy = new UploadQnImpl(mContext);
        }
        if (mUploadList == null) {
            mUploadList = new ArrayList<>();
        }
        {
            UploadBean uploadBean = new UploadBean();
            uploadBean.setType(3);//语音
            uploadBean.setOriginFile(mVoiceFile);
            if (mUploadList != null) {
                mUploadList.clear();
                mUploadList.add(uploadBean);
            }
        }

        // Unlike the avatar upload, this call passes false as its second argument.
        mUploadStrategy.upload(mUploadList, false, new UploadCallback() {
            @Override
            public void onFinish(List<UploadBean> list, boolean isSuccess) {
                // A failed upload ends the save, as the avatar upload does.
                if (isSuccess && list != null && list.size() > 0) {
                    // Stored before the next step so that submit() sends the uploaded voice name.
                    mVoiceRemoteFileName = list.get(0).getRemoteFileName();
                } else {
                    mLoading.dismiss();
                    ToastUtil.show(R.string.upload_fail);
                    return;
                }
                if (mAvatarFile != null) {
                    mLoading.dismiss();// uploadAvatarImage() shows its own
                    uploadAvatarImage();
                } else {
                    submit();
                }

            }
        });


    }


    /**
     * 播放语音
     */
    private void playVoice(String url, int duration) {
        // An empty URL does nothing. The cache file name is the MD5 of the URL under VOICE_PATH,
        // so the same URL maps to the same file and a second visit skips the download.
        if (TextUtils.isEmpty(url)) return;
        String md5 = MD5Util.getMD5(url);//MD5
        String path = CommonAppConfig.VOICE_PATH + md5;
        File file = new File(path);
        if (file.exists()) {
            // Passes isBack false so the server's existing voice is only displayed and is not
            // uploaded again on save.
            addVoiceInfo(file, duration, false);
        } else {
            if (mDownloadUtil == null) {
                mDownloadUtil = new DownloadUtil();
            }
            // Downloads into VOICE_PATH under the MD5 name, so the next call finds the file by
            // exists().
            mDownloadUtil.download("voice", CommonAppConfig.VOICE_PATH, md5, url, new DownloadUtil.Callback() {
                @Override
                public void onSuccess(File file) {
                    addVoiceInfo(file, duration, false);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed download only toasts; the voice row stays hidden.
                    ToastUtil.show(WordUtil.getString(com.dynamic.R.string.video_play_error));
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests by their tags before the activity goes away.
        MainHttpUtil.cancel("updateUserInfo");
        MainHttpUtil.cancel("setusermessage");
        MainHttpUtil.cancel("getusermessage");
        if (mImageUtil != null) {
            // Releases the image helper created in initView.
            mImageUtil.release();
        }
        super.onDestroy();
    }

    /**
     * Returns the voice quotation loaded by initData, or null before it arrives or when the server
     * sends none.
     */
    public String getVoiceContet() {
        if (mVoiceContent != null) {
            return mVoiceContent;
        }
        return null;
    }
}

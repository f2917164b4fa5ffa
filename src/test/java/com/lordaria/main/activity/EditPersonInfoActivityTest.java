/*
 * Drives EditPersonInfoActivity under Robolectric against a stub HTTP server that setUp starts
 * fresh for every test and tearDown kills, so each test begins from the same seeded profile for
 * uid 1. Server replies reach the screen only when the main looper is idled, so waitFor polls a
 * condition while idling it, and click and clickItem idle after acting. Results of saving are
 * checked by reading the profile straight back from the server with post, bypassing the app.
 * startStub and openLoaded are static so Launcher can reuse them.
 */
package com.lordaria.main.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.lordaria.common.CommonAppConfig;
import com.lordaria.common.utils.*;
import com.lordaria.im.utils.ImMessageUtil;
import com.lordaria.main.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.time.*;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The screen's jobs, through the activity, against a new stub server each. */
@RunWith(RobolectricTestRunner.class)
public class EditPersonInfoActivityTest {
    /**
     * One server process per test, owned by setUp and tearDown.
     */
    private Process stub;
    private EditPersonInfoActivity activity;

    /**
     * Blocks until the server prints its first line on stdout, which is taken as the ready signal;
     * stderr is discarded so an unread pipe can't stall it. The script path is relative to the
     * working directory.
     */
    static Process startStub() throws IOException {
        Process stub = new ProcessBuilder("python3", "stubs/server.py").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        return stub;
    }

    /**
     * Returns at once if the condition already holds; otherwise it idles the main looper, sleeps 5
     * ms and checks again, failing the test through assertTrue after 10 seconds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Opens the screen and waits until the profile, its avatar and its voice are shown. */
    static EditPersonInfoActivity openLoaded() throws InterruptedException {
        // setupActivity runs the screen through create, start and resume; loaded means the avatar
        // has a drawable and the voice row is visible, the last parts of the profile to arrive.
        EditPersonInfoActivity activity = Robolectric.setupActivity(EditPersonInfoActivity.class);
        waitFor(() -> ((ImageView) activity.findViewById(R.id.avatar)).getDrawable() != null
                && activity.findViewById(R.id.ll_show_voice).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Talks to the server directly with a form body, for reading saved state or seeding it; the
     * reply is decoded as UTF-8 JSON.
     */
    private static JSONObject post(String action, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(CommonAppConfig.HOST + "/" + action).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes());
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    private static JSONObject profile() throws IOException {
        // The profile is the first entry of the info array.
        return post("getUserMessage", "uid=1").getJSONArray("info").getJSONObject(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void setText(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling afterwards runs whatever the click posted, such as dialogs shown from handlers.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void clickItem(int item) {
        // Always acts on the most recently shown alert dialog, so nested pickers are driven level
        // by level.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Eight zero bytes are enough for a file; the length 2 handed in comes back as voicelength
     * after saving.
     */
    private File addVoice() throws IOException {
        File voice = new File(activity.getFilesDir(), "v.m4a");
        Files.write(voice.toPath(), new byte[8]);
        activity.addVoiceInfo(voice, 2, true);
        return voice;
    }

    private void answer(int resultCode, Intent data) {
        // Replays the intent the activity last started for a result, as if that screen had
        // returned.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
    }

    /**
     * A successful save finishes the activity, so finishing is the sign that every upload and the
     * save request completed.
     */
    private void saveAndWait() throws InterruptedException {
        click(R.id.btn_submit);
        waitFor(activity::isFinishing);
    }

    @Before
    public void setUp() throws IOException {
        stub = startStub();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waiting for exit keeps the next test's server from starting while this one still runs.
        stub.destroy();
        stub.waitFor();
    }

    @Test
    public void loadsProfile() throws Exception {
        activity = openLoaded();
        assertEquals("编辑资料", activity.getTitle());
        int[] ids = {R.id.name, R.id.sex, R.id.birthday, R.id.star, R.id.city, R.id.location, R.id.edt_job, R.id.height,
                R.id.weight, R.id.income, R.id.degree, R.id.emotion, R.id.tv_user_account, R.id.sign, R.id.sign_num};
        // Values of the seeded profile; 4/40 is the four-character signature against a limit of
        // 40.
        String[] expected = {"一个很长很长的", "男", "1995-03-21", "白羊座", "广东省广州市天河区", "浙江省杭州市西湖区", "工程师",
                "175cm", "65kg", "5000-8000", "本科", "单身", "wx_10001", "热爱生活", "4/40"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(ids[i]));
        }
        // Two impressions are seeded, so the empty-hint stays invisible.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.impress_group)).getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.impress_tip).getVisibility());
        assertEquals("你好", activity.getVoiceContet());
    }

    @Test
    public void unknownUserOnlyToastsTheMessage() throws Exception {
        System.setProperty("uid", "2");
        // The property is cleared in finally so it can't leak into later tests in the same JVM.
        try {
            activity = Robolectric.setupActivity(EditPersonInfoActivity.class);
            waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
            // Only the toast appears; no profile field is filled.
            assertEquals("", text(R.id.name));
        } finally {
            System.clearProperty("uid");
        }
    }

    @Test
    public void countsSignature() {
        activity = Robolectric.setupActivity(EditPersonInfoActivity.class);
        setText(R.id.sign, "abc");
        assertEquals("3/40", text(R.id.sign_num));
    }

    @Test
    public void leavingCancelsTheLoad() throws Exception {
        // SIGSTOP freezes the server, so the profile request is still pending when the activity is
        // destroyed.
        Runtime.getRuntime().exec("kill -STOP " + stub.pid()).waitFor();
        activity = Robolectric.buildActivity(EditPersonInfoActivity.class).setup().pause().stop().destroy().get();
        // After SIGCONT the reply is delivered; the sleep gives it time and idling runs any
        // callback, so an empty name shows the reply was dropped.
        Runtime.getRuntime().exec("kill -CONT " + stub.pid()).waitFor();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals("", text(R.id.name));
    }

    @Test
    public void changesAvatar() throws Exception {
        activity = openLoaded();
        click(R.id.btn_avatar);
        // Item 1 is the album; a cancelled result first checks that nothing breaks, then item 0,
        // the camera, returns a bitmap in the data extra.
        assertEquals("相册", ShadowAlertDialog.getLatestAlertDialog().getListView().getItemAtPosition(1));
        clickItem(1);
        answer(Activity.RESULT_CANCELED, null);
        click(R.id.btn_avatar);
        clickItem(0);
        ((ImageView) activity.findViewById(R.id.avatar)).setImageDrawable(null);
        answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.avatar)).getDrawable() != null);
        saveAndWait();
        assertTrue(profile().getString("thumb").endsWith(".jpg"));
    }

    @Test
    public void picksHometown() throws Exception {
        activity = openLoaded();
        click(R.id.btn_location);
        // The address dialog may appear only on a later looper turn, so it is awaited.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Row 1 is pre-checked because the saved hometown province is preselected.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        // Province row 1, city row 1, county row 0; each tap opens the next level, giving the
        // district checked after saving.
        clickItem(1);
        clickItem(1);
        clickItem(0);
        assertEquals("广东省深圳市南山区", text(R.id.location));
        saveAndWait();
        assertEquals("南山区", profile().getString("home_district"));
    }

    @Test
    public void choosesImpressions() throws Exception {
        activity = openLoaded();
        click(R.id.btn_impression);
        // The dialog fragment is found by its tag; its list fills from the server asynchronously,
        // hence the wait for four boxes.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChooseImpressDialogFragment")).getView();
        ViewGroup list = dialog.findViewById(com.lordaria.one.R.id.impress_list);
        waitFor(() -> list.getChildCount() == 4);
        // The third box is unchecked at first, so ticking it makes two seeded plus one, three
        // labels.
        list.getChildAt(2).performClick();
        dialog.findViewById(com.lordaria.one.R.id.btn_confirm).performClick();
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.impress_group)).getChildCount());
        saveAndWait();
        assertEquals(3, profile().getJSONArray("label_list").size());
        // An empty choice must show the hint again.
        activity.onChooseImpress(new ArrayList<>());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.impress_tip).getVisibility());
    }

    @Test
    public void closingImpressionsCancelsTheirLoad() throws Exception {
        activity = openLoaded();
        // The server is frozen before the dialog opens, so its request is pending when the dialog
        // is dismissed; the test passes if the late reply throws nothing.
        Runtime.getRuntime().exec("kill -STOP " + stub.pid()).waitFor();
        click(R.id.btn_impression);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChooseImpressDialogFragment")).dismiss();
        shadowOf(getMainLooper()).idle();
        Runtime.getRuntime().exec("kill -CONT " + stub.pid()).waitFor();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void picksOptions() throws Exception {
        activity = openLoaded();
        int[] buttons = {R.id.btn_income, R.id.btn_degree, R.id.btn_emotion, R.id.btn_height, R.id.btn_weight};
        int[] labels = {R.id.income, R.id.degree, R.id.emotion, R.id.height, R.id.weight};
        // Each button's picker is answered with row 1.
        String[] expected = {"2000-3000", "高中", "恋爱中", "151cm", "31kg"};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            clickItem(1);
            assertEquals(expected[i], text(labels[i]));
        }
    }

    @Test
    public void picksBirthdayWithItsStarSign() throws Exception {
        activity = openLoaded();
        // Dates on both sides of the Pisces/Aries and Capricorn/Aquarius boundaries, plus a
        // late-December Capricorn to cover the year wrap.
        String[][] cases = {{"1995-03-20", "双鱼座"}, {"1995-03-21", "白羊座"}, {"1995-01-19", "摩羯座"},
                {"1995-01-20", "水瓶座"}, {"1995-12-22", "摩羯座"}};
        for (String[] c : cases) {
            click(R.id.btn_birthday);
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate date = LocalDate.parse(c[0]);
            // DatePickerDialog months are zero-based, hence the minus one.
            dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(c[0], text(R.id.birthday));
            assertEquals(c[1], text(R.id.star));
        }
    }

    @Test
    public void recordsVoiceOnlyWithPermission() throws Exception {
        activity = openLoaded();
        click(R.id.iv_record);
        // Denying through the permission fragment must leave the recording dialog closed.
        activity.getFragmentManager().findFragmentByTag("ProcessImageUtil").onRequestPermissionsResult(0,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("VoiceRecordDialogFragment2"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.iv_record);
        View button = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VoiceRecordDialogFragment2")).getView().findViewById(R.id.btn_record);
        button.performClick();
        // Advancing the looper clock by 3 seconds between the two presses makes the recording 3
        // seconds long, shown as 3".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        button.performClick();
        assertEquals("▶ 3\"", text(R.id.voice_view));
    }

    @Test
    public void playsVoiceAndKeepsTheServerOne() throws Exception {
        activity = openLoaded();
        // The screen caches the downloaded voice under the MD5 of its server path; the media
        // player is told that file lasts 1000 ms, which shows as 1".
        File cached = new File(CommonAppConfig.VOICE_PATH + MD5Util.getMD5(profile().getString("voicepath")));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(R.id.voice_view);
        assertEquals("■ 1\"", text(R.id.voice_view));
        click(R.id.voice_view);
        assertEquals("▶ 1\"", text(R.id.voice_view));
        // After the cache is overwritten, reopening must use it as is rather than downloading
        // again.
        Files.write(cached.toPath(), "cached".getBytes());
        openLoaded();
        assertEquals("cached", Files.readString(cached.toPath()));
    }

    @Test
    public void failedVoiceDownloadToasts() throws Exception {
        // Points uid 1 at a voice file the server doesn't have, so the download fails.
        post("setUserInfo", "uid=1&user_nickname=a&thumb=&voicepath=missing.m4a&voicelength=");
        Robolectric.setupActivity(EditPersonInfoActivity.class);
        waitFor(() -> "语音加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletesVoice() throws Exception {
        activity = openLoaded();
        File voice = addVoice();
        // The delete button comes from another module's resources; confirming must hide the row
        // and delete the file.
        click(com.dynamic.R.id.btn_voice_del);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_show_voice).getVisibility());
        assertFalse(voice.exists());
    }

    @Test
    public void savesAfterUploadingVoiceThenAvatar() throws Exception {
        activity = openLoaded();
        addVoice();
        click(R.id.btn_avatar);
        clickItem(1);
        // An album result carrying a file Uri for the test avatar.
        answer(Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File("stubs/avatar.png"))));
        setText(R.id.name, "");
        click(R.id.btn_submit);
        waitFor(() -> "请设置昵称".equals(ShadowToast.getTextOfLatestToast()));
        setText(R.id.name, "新名字");
        setText(R.id.edt_job, "医生");
        saveAndWait();
        // No progress dialog may be left showing once the screen finishes.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字", ImMessageUtil.getInstance().getUserNickName());
        JSONObject profile = profile();
        // One comparison covers nickname, occupation and voice length: 新名字 + 医生 + 2.
        assertEquals("新名字医生2", profile.getString("user_nickname") + profile.getString("occupation") + profile.getString("voicelength"));
        // The server stores each upload as a prefix, an underscore and the original name;
        // comparing prefixes checks that the voice was stored no later than the avatar.
        String[] voiceKey = profile.getString("voicepath").replaceAll(".*/", "").split("_");
        String[] avatarKey = profile.getString("thumb").replaceAll(".*/", "").split("_");
        assertEquals("v.m4a", voiceKey[1]);
        assertTrue(voiceKey[0].compareTo(avatarKey[0]) <= 0);
    }

    @Test
    public void saveChecksNicknameAndSignatureAndShowsRefusal() throws Exception {
        activity = openLoaded();
        setText(R.id.name, "");
        click(R.id.btn_submit);
        assertEquals("请设置昵称", ShadowToast.getTextOfLatestToast());
        setText(R.id.name, "新名字");
        setText(R.id.sign, "");
        click(R.id.btn_submit);
        assertEquals("请填写个性签名", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertEquals("一个很长很长的昵称", profile().getString("user_nickname"));
        setText(R.id.sign, "新签名");
        // Eight characters pass the local checks but are refused by the server, whose message is
        // toasted while the screen stays open.
        setText(R.id.name, "八个字的新的昵称");
        click(R.id.btn_submit);
        waitFor(() -> "昵称不能超过7个字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        setText(R.id.name, "新名字");
        saveAndWait();
        JSONObject profile = profile();
        assertEquals("新签名", profile.getString("signature"));
        // An unchanged avatar and voice keep their server paths.
        assertTrue(profile.getString("thumb").endsWith("/avatar.png") && profile.getString("voicepath").endsWith("/voice.wav"));
    }

    @Test
    public void opensUserPage() throws Exception {
        activity = openLoaded();
        click(R.id.btn_user_page);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The intent is resolved to the activity it would open; the uid passed along is the
        // profile's own.
        assertEquals(UserHomeActivity.class.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals("1", intent.getStringExtra(RouteUtil.TO_UID));
        // The user page is opened with that intent against the same server and must show the same
        // profile.
        UserHomeActivity page = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        waitFor(() -> "热爱生活".contentEquals(((TextView) page.findViewById(R.id.sign)).getText()));
        assertEquals("一个很长很长的昵称", ((TextView) page.findViewById(R.id.name)).getText().toString());
    }
}

/*
 * Edits the user's detailed profile, which has four pick-list fields (marriage, degree,
 * occupation, contact relation) and a set of text fields. initView calls getUserInfo, which fills
 * the form from the server only when the reply has an infoId. Each pick field is wired to pick,
 * which shows a dialog of choices; the chosen text goes into the field through onPickClick.
 * onSaveClick checks the fields in order, sends every field as a map, and when the reply's errCode
 * is "0" sets result 2 and finishes. CertificationFragment takes that result as its cue to refetch
 * statuses.
 */
package com.lantarel.activity;

import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.entity.UserInfo;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.lantarel.util.PatternUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 详细信息认证界面: the form of UserInfo, loaded from and saved to the back end.
 */
public class UserInfoDetailActivity extends CrashActivity {
    /**
     * The choice text is what gets saved and restored for marriage, degree and relation. Only
     * occupation is stored as a code.
     */
    static final String[] MARRIAGES = {"未婚", "已婚", "离异", "丧偶"};
    static final String[] DEGREES = {"初中及以下", "高中/中专", "大专", "本科", "硕士及以上"};
    /**
     * Occupation converts between text and code. On save, index 0 becomes "1" and anything else
     * becomes "2". On load, "1" shows index 0 and any other value shows index 1.
     */
    static final String[] OCCUPATIONS = {"学生", "上班族"};
    static final String[] RELATIONS = {"父母", "配偶", "子女", "兄弟姐妹", "朋友", "同事"};
    TextView tv_marriage, tv_degree, tv_occupation, tv_relation;
    /**
     * pick sets this and onPickClick dismisses it. It holds only the most recently shown dialog.
     */
    AlertDialog pickDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_user_info_detail;
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle(R.string.user_info_detail);
    }

    @Override
    protected void initView() {
        tv_marriage = (TextView) findViewById(R.id.tv_marriage);
        tv_degree = (TextView) findViewById(R.id.tv_degree);
        tv_occupation = (TextView) findViewById(R.id.tv_occupation);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        getUserInfo();
        tv_marriage.setOnClickListener(new UserInfoDetailOnClick1(this));
        tv_degree.setOnClickListener(new UserInfoDetailOnClick2(this));
        tv_occupation.setOnClickListener(new UserInfoDetailOnClick3(this));
        tv_relation.setOnClickListener(new UserInfoDetailOnClick4(this));
        ((CompoundButton) findViewById(R.id.cb_show_pass)).setOnCheckedChangeListener(new UserInfoDetailOnCheckedChange6(this));
        findViewById(R.id.bt_save).setOnClickListener(new UserInfoDetailOnClick7(this));
    }

    private void getUserInfo() {
        showDialog(this);
        new Thread(() -> NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/userinfoauth", null, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                runOnUiThread(() -> showNetError(e));
            }

            @Override
            public void success(String s) {
                runOnUiThread(() -> {
                    dismissDialog();
                    LoggerUtils.getLog(UserInfoDetailActivity.class).error(s);
                    UserInfo info = JsonUtil.jsonToBean(s, UserInfo.class);
                    // With no reply object, or a record without infoId, the form stays blank for
                    // first-time entry.
                    if (info == null || info.infoId == null) {
                        return;
                    }
                    tv_marriage.setText(info.marriageStatus);
                    tv_degree.setText(info.degree);
                    // Any occupation value other than "1", null included, is displayed as the
                    // second choice.
                    tv_occupation.setText("1".equals(info.occupation) ? OCCUPATIONS[0] : OCCUPATIONS[1]);
                    tv_relation.setText(info.emergencyContactRelation);
                    text(R.id.et_school).setText(info.schoolname);
                    text(R.id.et_chsi_code).setText(info.chsiCode);
                    text(R.id.et_company).setText(info.companyname);
                    text(R.id.et_company_address).setText(info.companyaddress);
                    text(R.id.et_company_phone).setText(info.companyTeleNum);
                    text(R.id.et_address).setText(info.address);
                    text(R.id.et_contact_name).setText(info.emergencyContactName);
                    text(R.id.et_contact_phone).setText(info.emergencyContactPhoneNum);
                });
            }
        })).start();
    }

    void onMarriageClick(View view) {
        pick(tv_marriage, MARRIAGES);
    }

    void onDegreeClick(View view) {
        pick(tv_degree, DEGREES);
    }

    void onOccupationClick(View view) {
        pick(tv_occupation, OCCUPATIONS);
    }

    void onRelationClick(View view) {
        pick(tv_relation, RELATIONS);
    }

    /**
     * A list of the picks; the one clicked goes into tv through onPickClick.
     */
    private void pick(TextView tv, String[] datas) {
        // Builds the choice list by hand: one padded TextView per string, stacked vertically in a
        // LinearLayout used as the dialog body.
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String data : datas) {
            TextView item = new TextView(this);
            item.setText(data);
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new UserInfoDetailActivityClick5Listener(this, tv));
            list.addView(item);
        }
        // The dialog's title is the target field's hint. The dialog that show() returns is kept so
        // onPickClick can close it.
        pickDialog = new AlertDialog.Builder(this).setTitle(tv.getHint()).setView(list).show();
    }

    void onPickClick(TextView tv, View view) {
        // Copies the tapped item's text into the target field. The view must be one of the
        // TextViews that pick created.
        tv.setText(((TextView) view).getText());
        pickDialog.dismiss();
    }

    void onShowPasswordCheckedChanged(CompoundButton button, boolean isChecked) {
        EditText et = text(R.id.et_chsi_password);
        // Keeps the text input class and switches only the password variation: visible when
        // checked, masked when unchecked.
        et.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the cursor back at the end of the text after the input type changes.
        et.setSelection(et.getText().length());
    }

    /**
     * Each empty pick field stops the save and shows that field's hint as the message. The fields
     * are checked in the order marriage, degree, occupation, relation.
     */
    void onSaveClick(View view) {
        for (TextView tv : new TextView[]{tv_marriage, tv_degree, tv_occupation, tv_relation}) {
            if (TextUtils.isEmpty(tv.getText())) {
                Toast.makeText(this, tv.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Only text equal to OCCUPATIONS[0] counts as a student. The school field is then
        // required; for any other text the company field is required instead.
        boolean student = OCCUPATIONS[0].equals(tv_occupation.getText().toString());
        EditText place = text(student ? R.id.et_school : R.id.et_company);
        if (TextUtils.isEmpty(value(place))) {
            Toast.makeText(this, place.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(value(text(R.id.et_contact_name)))) {
            Toast.makeText(this, R.string.contact_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact phone must pass PatternUtil.isMobile after trimming.
        if (!PatternUtil.isMobile(value(text(R.id.et_contact_phone)))) {
            Toast.makeText(this, R.string.contact_phone_err, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("marriageStatus", tv_marriage.getText().toString());
        params.put("degree", tv_degree.getText().toString());
        // Every text field is sent whatever the occupation. The school or company field that was
        // not required may be an empty string.
        params.put("occupation", student ? "1" : "2");
        params.put("schoolname", value(text(R.id.et_school)));
        params.put("chsiCode", value(text(R.id.et_chsi_code)));
        params.put("chsiPassword", value(text(R.id.et_chsi_password)));
        params.put("companyname", value(text(R.id.et_company)));
        params.put("companyaddress", value(text(R.id.et_company_address)));
        params.put("companyTeleNum", value(text(R.id.et_company_phone)));
        params.put("address", value(text(R.id.et_address)));
        params.put("emergencyContactRelation", tv_relation.getText().toString());
        params.put("emergencyContactName", value(text(R.id.et_contact_name)));
        params.put("emergencyContactPhoneNum", value(text(R.id.et_contact_phone)));
        showDialog(this);
        new Thread(() -> NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/userinfoauth", params, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                runOnUiThread(() -> showNetError(e));
            }

            @Override
            public void success(String s) {
                runOnUiThread(() -> {
                    dismissDialog();
                    LoggerUtils.getLog(UserInfoDetailActivity.class).error(s);
                    // The reply's message is shown whether or not the save succeeded. Only an
                    // errCode of "0" closes the screen.
                    Toast.makeText(UserInfoDetailActivity.this, JsonUtil.getString(s, "message"), Toast.LENGTH_SHORT).show();
                    if ("0".equals(JsonUtil.getString(s, "errCode"))) {
                        // Result code 2 is the value CertificationFragment's onActivityResult
                        // checks before it refetches statuses.
                        setResult(2);
                        finish();
                    }
                });
            }
        })).start();
    }

    private EditText text(int id) {
        // The cast requires the id to name an EditText in activity_user_info_detail.
        return (EditText) findViewById(id);
    }

    private static String value(EditText et) {
        // Returns trimmed text, so a field holding only spaces fails the emptiness checks above.
        return et.getText().toString().trim();
    }
}

/*
 * Shows a full-width bottom sheet listing withdrawal accounts: a WeChat row and one row per bank
 * account, filled from a POST to IPAPI.GETACCOUNTINFO made when the dialog is created. The
 * response sets wxId and rebuilds the bank rows inside ll_container. Click handlers then report
 * selection, deletion or adding through OnActionDeteleClickListener, passing ids taken from the
 * response. Deletions only remove the row on screen after the callback, and updateUI re-runs the
 * request to refresh the lists.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.WithdrawAccountBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomAccountInfoDialog extends Dialog {

    private Context mContext;
    /**
     * Id of the WeChat account from the latest response; it stays empty until one arrives, so an
     * early click passes an empty id.
     */
    private String wxId = "";

    private TextView tv_delete, tv_wx_name;
    private LinearLayout ll_wx, ll_add, ll_close, ll_container;

    private OnActionDeteleClickListener listener;

    /**
     * The listener may be null or replaced later through setOnItemClickListener; every handler
     * here that calls it checks for null first.
     */
    public BottomAccountInfoDialog(Context context, OnActionDeteleClickListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before getLayoutParams because attaching the view is what gives
        // it layout params; their width is then set to the screen width so the sheet spans edge to
        // edge.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_account_info, null);
        setContentView(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        initView(view);
        initEvent();
        getAccountInfo();
    }

    private void initView(View view) {
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_container = (LinearLayout)view.findViewById(R.id.ll_container);
        tv_wx_name = (TextView)view.findViewById(R.id.tv_wx_name);
    }

    private void initEvent() {
       ll_close.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dismiss();
           }
       });
       // Selecting WeChat passes isWx=true, the fixed name 微信 and the displayed account name, then
       // closes the sheet.
       ll_wx.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (listener != null)
                   listener.onActionSelect(true,wxId,"微信",tv_wx_name.getText().toString());
               dismiss();
           }
       });

       // Deleting WeChat notifies the listener, then hides the row without waiting for the server
       // and leaves the sheet open; with no listener, nothing happens.
       tv_delete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (listener != null){
                   listener.onActionDetele(wxId);
                   ll_wx.setVisibility(View.GONE);
               }
           }
       });

       ll_add.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (listener != null){
                   listener.onActionAdd();
               }
               dismiss();
           }
       });

    }

    public void getAccountInfo(){

        // The POST carries an empty parameter map.
        HashMap<String,String> parmeter = new HashMap<>();

        VolleyRequest.requestPost(mContext, IPAPI.GETACCOUNTINFO, "getAccountInfo", parmeter, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    try{
                         WithdrawAccountBean withdrawAccountBean = BaseApplication.mGson.fromJson(result,WithdrawAccountBean.class);
                         // Only code 0 updates the sheet; any other code leaves the rows as they
                         // were.
                         if (withdrawAccountBean.getCode()==0){

                             List<WithdrawAccountBean.DataBean.AccountInfoBean> wxInfo = withdrawAccountBean.getData().getAccountInfo();
                             // Only the first WeChat account is shown; an empty or missing list
                             // hides the row but keeps wxId from any earlier response.
                             if (wxInfo != null && wxInfo.size()>0){
                                 tv_wx_name.setText(wxInfo.get(0).getAccountName());
                                 wxId = wxInfo.get(0).getId();
                                 ll_wx.setVisibility(View.VISIBLE);
                             }else {
                                 ll_wx.setVisibility(View.GONE);
                             }

                             List<WithdrawAccountBean.DataBean.BankAccountBean> bankList = withdrawAccountBean.getData().getBankAccountList();
                             // Old rows are cleared only when the new list has entries, so an
                             // empty or null list keeps the rows from an earlier load.
                             if (bankList != null && bankList.size()>0){
                                 //开始设置数据
                                 ll_container.removeAllViews();
                                 for (int i=0;i<bankList.size();i++){
                                     View views = LayoutInflater.from(mContext).inflate(R.layout.layout_bank_list_dialog, null);
                                     String id,bankName,accountName;
                                     // Only the last four characters of the card number are shown;
                                     // a number shorter than four characters makes substring
                                     // throw, the catch below logs it, and rows already added
                                     // stay.
                                     bankName = bankList.get(i).getBankCardNo().substring(bankList.get(i).getBankCardNo().length()-4,bankList.get(i).getBankCardNo().length());
                                     accountName = bankList.get(i).getCardUserName();
                                     // These locals are assigned once per pass, so each row's
                                     // listeners capture that row's own id and names.
                                     id = bankList.get(i).getId();

                                     TextView tv_bank_name = (TextView) views.findViewById(R.id.tv_bank_name);
                                     TextView tv_account_name = (TextView)views.findViewById(R.id.tv_account_name);
                                     TextView tv_delete = (TextView)views.findViewById(R.id.tv_delete);
                                     LinearLayout ll_bank = (LinearLayout)views.findViewById(R.id.ll_bank);
                                     tv_bank_name.setText(bankName);
                                     tv_account_name.setText(accountName);
                                     // Deleting a bank row notifies the listener with its id and
                                     // removes only that row's view at once.
                                     tv_delete.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (listener != null){
                                                 listener.onActionDeteleBank(id);
                                                 ll_container.removeView(views);
                                             }
                                         }
                                     });
                                     // A bank row passes isWx=false, the card holder's name in the
                                     // name slot and the last four digits in the accountName slot,
                                     // and unlike the WeChat row it does not dismiss the sheet.
                                     ll_bank.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (listener != null)
                                                 listener.onActionSelect(false,id,accountName,bankName);
                                         }
                                     });
                                     ll_container.addView(views);
                                 }
                             }
                         }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                // Network failures show VolleyErrorHelper's message and change nothing else.
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();//网络异常
            }
        });
    }

    /**
     * Makes the add row visible again and reloads both lists through a new request.
     */
    public void updateUI(){
        ll_add.setVisibility(View.VISIBLE);
        getAccountInfo();
    }

    public void setOnItemClickListener(OnActionDeteleClickListener listener) {
        this.listener = listener;
    }

    /**
     * onActionAdd takes no data, the two delete methods get the account id, and onActionSelect
     * reports whether the WeChat row was chosen, with its id and two display strings.
     */
    public interface OnActionDeteleClickListener {
        void onActionAdd();
        void onActionDetele(String id);
        void onActionSelect(boolean isWx,String id,String name,String accountName);
        void onActionDeteleBank(String id);

    }

}

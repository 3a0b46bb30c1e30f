/*
 * Shows a full-width bottom-sheet express-company picker that searches through the server instead
 * of filtering locally. When the soft keyboard hides, the current text is posted to
 * IPAPI.LEAKEXPRESS and both the hot row and the full list are refilled from the reply. Taps keep
 * at most one entry selected across both lists, hot-row taps are mirrored into the full list by
 * express name, and tv_sure hands the chosen upExpressId and name to the confirm callback. The
 * keyboard layout listener added in initEvent is removed on the close button, on a confirmed pick
 * and in cancel.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.DialogExpressListdapter2;
import post.cn.zoomshare.adapter.ExepressListAdapter2;
import post.cn.zoomshare.bean.ExpressListBean2;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SoftKeyBoardListener;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 1参数变量
 * 2UI组件
 * 3初始化
 * 4业务方法
 * 5set接口
 *
 */

public class BottomCompanyListDialog2 extends Dialog {

    /*-----------------参数变量-----------------*/
    private Context mContext;
    private ExepressListAdapter2 exepressListAdapter;
    /**
     * Both fields hold the caller's own list objects, and getExpress clears and refills them in
     * place, so server results and selection flags also show up in the caller's lists.
     */
    private List<ExpressListBean2.DataBean.FreightTemplateListBean> expressList,hotExpressList;
    private DialogExpressListdapter2 dialogExpressListdapter;
    private OnDialogSureClickListener listener;

    /*-----------------UI组件-----------------*/
    private LinearLayout ll_close;
    private TextView tv_sure;
    private RecyclerView recycleView_hot,recycleView;
    private EditText et_search;
    private RelativeLayout rl_search;
    private View view_line;
    private LinearLayout layout_empty;

    /*-----------------初始化-----------------*/
    public BottomCompanyListDialog2(Context mContext, List<ExpressListBean2.DataBean.FreightTemplateListBean> expressList, List<ExpressListBean2.DataBean.FreightTemplateListBean> hotExpressList){
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.expressList = expressList;
        this.hotExpressList = hotExpressList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_company_list,null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        this.getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        layout_empty = view.findViewById(R.id.layout_empty);
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        recycleView_hot = (RecyclerView) view.findViewById(R.id.recycleView_hot);
        exepressListAdapter = new ExepressListAdapter2(mContext,hotExpressList,R.layout.item_express2);
        recycleView_hot.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        recycleView_hot.setAdapter(exepressListAdapter);
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        dialogExpressListdapter = new DialogExpressListdapter2(mContext,expressList,R.layout.item_express3);
        recycleView.setAdapter(dialogExpressListdapter);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        et_search = (EditText) view.findViewById(R.id.et_search);
        view_line = view.findViewById(R.id.view_line);

        initEvent();
    }

    private void initEvent() {
        // Requires a BaseActivity context; the cast throws ClassCastException otherwise.
        SoftKeyBoardListener.setListener(((BaseActivity)mContext), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Every keyboard hide sends a request, even with empty text. Nothing is filtered
                // locally, and the TextWatcher below does nothing.
                String key = et_search.getText().toString();
              getExpress(key);
            }
        });

        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftKeyBoardListener.removeGlobalOnLayoutListener();
                dismiss();
            }
        });

        dialogExpressListdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View holder2, int position) {
                // Only the entries currently loaded are deselected; after a search the list holds
                // new beans parsed from the reply.
                for (int i=0;i<expressList.size();i++){
                    expressList.get(i).setSelect(false);
                }
                expressList.get(position).setSelect(true);
                dialogExpressListdapter.notifyDataSetChanged();

                // Clearing the hot row lets tv_sure, which reads hot entries first, return this
                // full-list choice.
                for (int i=0;i<hotExpressList.size();i++){
                    hotExpressList.get(i).setSelect(false);
                }
                exepressListAdapter.notifyDataSetChanged();
            }
        });

        exepressListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View holder2, int position) {
                for (int i=0;i<hotExpressList.size();i++){
                    hotExpressList.get(i).setSelect(false);
                }
                hotExpressList.get(position).setSelect(true);
                exepressListAdapter.notifyDataSetChanged();

                // Matching here uses the express name, not upExpressId. The first full-list entry
                // with an equal name is marked, and none is marked if that company is not among
                // the loaded results.
                String name = hotExpressList.get(position).getExpressName();
                for (int i=0;i<expressList.size();i++){
                    expressList.get(i).setSelect(false);
                }
                for (int i=0;i<expressList.size();i++){
                    ExpressListBean2.DataBean.FreightTemplateListBean packListBean = expressList.get(i);
                    if (name.equals(packListBean.getExpressName())){
                        packListBean.setSelect(true);
                        break;
                    }
                }
                dialogExpressListdapter.notifyDataSetChanged();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selection counts by its express name: the full list is scanned only when the
                // hot row yields no non-empty name. upExpressId is passed along unchecked and may
                // be empty.
                String leakExpressId = "";
                String expressName = "";
                for (int i=0;i<hotExpressList.size();i++){
                    ExpressListBean2.DataBean.FreightTemplateListBean expressListBean = hotExpressList.get(i);
                    if (expressListBean.isSelect()){
                        leakExpressId = expressListBean.getUpExpressId();
                        expressName = expressListBean.getExpressName();
                        break;
                    }
                }
                if (TextUtils.isEmpty(expressName)){
                    for (int i=0;i<expressList.size();i++){
                        ExpressListBean2.DataBean.FreightTemplateListBean expressListBean = expressList.get(i);
                        if (expressListBean.isSelect()){
                            leakExpressId = expressListBean.getUpExpressId();
                            expressName = expressListBean.getExpressName();
                            break;
                        }
                    }
                }
                // With no named selection, a toast asks the user to choose and the dialog stays
                // open.
                if (TextUtils.isEmpty(expressName)){
                    Toast.makeText(mContext, "选择快递公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no callback registered, the dialog stays open after a valid pick, because
                // dismiss runs only inside this check.
                if (listener!=null){
                    listener.onSure(leakExpressId,expressName);
                    // Runs on a successful confirm, and also when closing with ll_close or back.
                    SoftKeyBoardListener.removeGlobalOnLayoutListener();
                    dismiss();
                }
            }
        });
    }

    /*-----------------获取快递列表-----------------*/
    public void getExpress(String expressName){
        // Sends the search text as the expressName form field; an empty string is sent as it is.
        Map<String, String> params = new HashMap<String, String>();
        params.put("expressName", expressName);
        VolleyRequest.requestPost(mContext, IPAPI.LEAKEXPRESS, "leakexpress", params, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Only a non-null reply with code 0 changes the lists. Each list is cleared before
                // the reply's entries are added, so a missing array empties it. For example, a
                // reply with 3 freight-template entries and no hotExpress shows 3 rows and an
                // empty hot row.
                if (result!=null){
                    try {
                        ExpressListBean2 shouhuoBean = BaseApplication.mGson.fromJson(result, ExpressListBean2.class);
                        if (shouhuoBean.getCode() == 0) {
                            List<ExpressListBean2.DataBean.FreightTemplateListBean> freightTemplateList = shouhuoBean.getData().getFreightTemplateList();
                            List<ExpressListBean2.DataBean.FreightTemplateListBean> hotExpress = shouhuoBean.getData().getHotExpress();
                            expressList.clear();
                            if (freightTemplateList!=null) {
                                expressList.addAll(freightTemplateList);
                            }
                            exepressListAdapter.notifyDataSetChanged();

                            hotExpressList.clear();
                            if (hotExpress!=null) {
                                hotExpressList.addAll(hotExpress);
                            }
                            dialogExpressListdapter.notifyDataSetChanged();

                        }
                    }catch (Exception e){
                        // Malformed JSON, or a reply without a data object, throws before either
                        // list is cleared, so both lists keep their previous contents.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network and server failures only show a toast with text from VolleyErrorHelper;
                // the lists are not touched.
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void cancel() {
        // Calls removeGlobalOnLayoutListener before the normal cancel, pairing with the
        // setListener call in initEvent on closes that skip both buttons.
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
        super.cancel();
    }

    /*-----------------set接口方法-----------------*/
    public void setOnItemClickListener(OnDialogSureClickListener listener) {
        // Stores the confirm callback that tv_sure calls; without it, tv_sure never closes the
        // dialog.
        this.listener = listener;
    }

    public interface OnDialogSureClickListener {
        /**
         * Called once per successful confirm with a non-empty express name and its upExpressId,
         * which may be empty.
         */
        void onSure(String leakExpressId,String expressName);
    }
}

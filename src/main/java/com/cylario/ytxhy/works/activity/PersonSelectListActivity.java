/*
 * Lets the user pick people or units from a list handed in through the launching intent and
 * returns the picks as a result. initData reads the full list, the prior selection and a tag, then
 * setData builds a PersonSelectAdapter whose callback keeps perosnnames and perosnids current.
 * Pressing Enter in the search box filters the full list locally and rebuilds the adapter through
 * setData. The header's right action sends the selection, the tag and the full list back with
 * result code 1. Pull-to-refresh fetches nothing.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.adapter.PersonSelectAdapter;
import com.cylario.ytxhy.works.i.IPersonSelectView;
import com.cylario.ytxhy.works.presenter.PersonSelectPresent;
import com.cylario.ytxhy.works.vo.PersonMulSelectBean;
import com.cylario.ytxhy.works.vo.ReportBean;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * The annotation makes the base activity create a PersonSelectPresent, but no code in this class
 * calls it, and getResult ignores its results.
 */
@RequiresPresenter(PersonSelectPresent.class)
public class PersonSelectListActivity extends BasePresentActivity<PersonSelectPresent>implements IPersonSelectView{
    private static final String TAG = PersonSelectListActivity.class.getName();
    public  Context context;
    private Unbinder unbinder;
    @BindView(R.id.xheader)
    XHeader xheader;

    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.store_house_ptr_frame)
    PtrFrameLayout ptr;
    @BindView(R.id.main)
    LinearLayout main;

    @BindView(R.id.multiview)
    MultiStateView multiview;


    PersonSelectAdapter adapter;

    private List<ReportBean.SjclrBeanBean> mlist;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lay_tosearch)
    LinearLayout layTosearch;
    /**
     * Current selection. initData replaces both lists with the intent's, then each adapter
     * callback replaces them again, and the done action returns whatever they hold last.
     */
    private ArrayList<String> perosnnames = new ArrayList<>();
    private ArrayList<String> perosnids = new ArrayList<>();

    /**
     * Full list from the intent. Search results never overwrite it, so each search filters the
     * complete list rather than the previous result.
     */
    PersonMulSelectBean.AppPostBean.GovlistBean govlistBean;
    /**
     * Read from the intent and passed back unchanged in the result.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        context = this;
        // Binding must follow setContentView so the views exist, and it must precede initAction
        // and initData, which use etSearch, listview and multiview.
        unbinder = ButterKnife.bind(this);

        xheader.setTitle("请选择");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, RiverwayReportActivity.class);
                i.putStringArrayListExtra("name",perosnnames);
                i.putStringArrayListExtra("id",perosnids);
                i.putExtra("tag",tag);
                // The full list goes back, not the filtered one, even if a search is showing.
                i.putExtra("PersonList",govlistBean);
                setResult(1,i);
                finish();
            }
        });
        //搜索
        initAction();
        initData();
        initView();

    }

    private void initAction() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Checking ACTION_DOWN as well means one press filters only once. Without a person
                // list there is nothing to filter.
                if (keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()== KeyEvent.ACTION_DOWN&&govlistBean!=null){
                    //搜索
                    PersonMulSelectBean.AppPostBean.GovlistBean filtered = new PersonMulSelectBean.AppPostBean.GovlistBean();
                    filtered.data = new ArrayList<>();
                    // Keeps entries whose name contains the query. For names "Li Hua" and "Wang
                    // Li", the query "Li" keeps both and "Hua" keeps one. An empty query keeps
                    // all, so clearing the box and pressing Enter restores the full list.
                    for (int i =0;i<govlistBean.data.size();i++){
                        if (govlistBean.data.get(i).name.contains(etSearch.getText().toString())|| TextUtils.isEmpty(etSearch.getText().toString())){
                            PersonMulSelectBean.AppPostBean.GovlistBean.DataBean dataBean= govlistBean.data.get(i);
                            filtered.data.add(dataBean);
                        }
                    }
                    // setData builds a new adapter seeded with perosnids, so picks made before the
                    // search stay selected in the filtered list.
                    setData(filtered);
                    Const.closeSoftInput(PersonSelectListActivity.this);
                }

                return false;
            }
        });
    }

    private void initData() {
        // Without this extra govlistBean stays null, setData does nothing and the search handler
        // never filters.
        if (getIntent().hasExtra("PersonList")){
            govlistBean = (PersonMulSelectBean.AppPostBean.GovlistBean) getIntent().getSerializableExtra("PersonList");

        }

        // getStringArrayListExtra returns null for an absent key, which replaces the empty lists
        // from the field initialisers.
        perosnids = getIntent().getStringArrayListExtra("ids");
        perosnnames = getIntent().getStringArrayListExtra("names");
        tag = getIntent().getStringExtra("tag");
        mlist = new ArrayList<>();
        setData(govlistBean);
    }

    private void initView() {
        layTosearch.setVisibility(View.VISIBLE);
        setPtr();
    }

    public void setPtr(){
        PtrClassicDefaultHeader defaultHeader = new PtrClassicDefaultHeader(this);
        ptr.setHeaderView(defaultHeader);
        ptr.addPtrUIHandler(defaultHeader);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ends the pull at once. The list came from the intent, so there is nothing to
                // reload.
                ptr.refreshComplete();
            }

        });

    }
    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base class tears down.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
        ptr.refreshComplete();
    }

    @Override
    public void getResult(ReportBean data) {
    }

    private void setData(PersonMulSelectBean.AppPostBean.GovlistBean govlistBean) {
        if (govlistBean!=null){
            // The callback reports the adapter's full current selection, and this screen stores it
            // as is.
            adapter=new PersonSelectAdapter(context,govlistBean.data, new PersonSelectAdapter.checkListener() {

                @Override
                public void getdata(List<String> name, List<String> ids) {
                    // The casts require the adapter to pass ArrayList instances, because the
                    // fields are later put into the intent as ArrayList extras.
                    perosnnames= (ArrayList<String>) name;
                    perosnids= (ArrayList<String>) ids;
                }
            },    perosnids);

            listview.setAdapter(adapter);

            // An empty list, for example a search with no match, shows the error state with a
            // custom message and no retry button. A null list leaves the previous state untouched.
            if (govlistBean.data.size()==0){
                multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
                multiview.setCustomErrorString("暂无可选人员或单位");
                multiview.setCustomReTryVisible(View.GONE);
            }else {
                multiview.setState(MultiStateView.ContentState.CONTENT);

            }


        }

    }


    @Override
    public void showError(String error) {
        dismissProgress();
        DialogUtil.showNoticeDialog(context,"出错了",error,null);
        ptr.refreshComplete();

    }


}

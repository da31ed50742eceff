/*
 * Phone variant of the scan-transfer menu: it uses the same fragment_smdb layout and row ids as
 * SmdbITVFragment and the same four-way routing in onClick. The extras differ: the query rows add
 * a "Flag" value ("2" for the application-form query, "3" for the transfer-form query) next to a
 * phone-suffixed "Name", and the confirm row also passes a "Name". The layout's rows must exist,
 * because each is dereferenced as soon as it is looked up.
 */
package com.elnonor.newphonegap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnonor.newphonegap.DbsqCaptureActivity;
import com.elnonor.newphonegap.DbsqconfirmActivity;
import com.elnonor.newphonegap.ScanSelectActivity;
import com.elnonor.sctpp.R;

/**
 * 手机界面
 */

public class SmdbmoblieFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout rl_dbsq, rl_for_dbsq_query, rl_dbsq_query,rl_dbsq_confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned for the fragment manager to attach rather
        // than being added to the container here.
        View view = inflater.inflate(R.layout.fragment_smdb,container,false);
        rl_dbsq = (RelativeLayout) view.findViewById(R.id.rl_dbsq); //调拨申请单
        rl_for_dbsq_query = (RelativeLayout) view.findViewById(R.id.rl_for_dbsq_query); //调拨申请单查询
        rl_dbsq_query = (RelativeLayout) view.findViewById(R.id.rl_dbsq_query); //调拨单查询
        rl_dbsq_confirm = (RelativeLayout) view.findViewById(R.id.rl_dbsq_confirm); //调拨单确认
        rl_dbsq_confirm.setOnClickListener(this);
        rl_for_dbsq_query.setOnClickListener(this);
        rl_dbsq.setOnClickListener(this);
        rl_dbsq_query.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only the four row ids are handled; any other view id starts nothing.
        switch (view.getId()) {

            case R.id.rl_dbsq://调拨申请单
                intent = new Intent(getActivity(), DbsqCaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_for_dbsq_query://调拨申请单查询
                intent = new Intent(getActivity(),ScanSelectActivity.class);
                intent.putExtra("Name","调拨申请单查询—手机");
                // Only the two query rows set "Flag", and each uses its own value, so
                // ScanSelectActivity gets both a title and a distinct flag for each query type.
                intent.putExtra("Flag","2");
                startActivity(intent);
                break;
            case R.id.rl_dbsq_confirm://调拨单确认—手机
                intent = new Intent(getActivity(),DbsqconfirmActivity.class);
                // Unlike the other transfer fragment, the confirm row here passes a "Name" extra
                // to DbsqconfirmActivity.
                intent.putExtra("Name","调拨单确认—手机");
                startActivity(intent);
                break;
            case R.id.rl_dbsq_query://调拨单查询
                intent = new Intent(getActivity(),ScanSelectActivity.class);
                intent.putExtra("Name","调拨单查询—手机");
                intent.putExtra("Flag","3");
                startActivity(intent);
                break;


        }
    }
}

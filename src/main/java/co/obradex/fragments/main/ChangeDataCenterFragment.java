/*
 * Lists the data centers held by `ObraDex.getInstance().getDatacenters()` in a vertical
 * RecyclerView and lets the user switch to the selected one. The adapter reports each selection
 * through `onChangeDataCenter`, which enables the switch button only for a non-empty code.
 * Pressing the button runs a chain of steps: a confirm dialog, then `setDatacenter` on the user,
 * then a success dialog naming the new center, then a relogin behind a preparing dialog. A failed
 * relogin logs the user out. The button's loading state is cleared on cancel and on either result
 * of `setDatacenter`.
 */
package co.obradex.fragments.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.adapters.DataCenterAdapter;
import co.obradex.dialogs.ChooseDataCenterAcceptDialog;
import co.obradex.dialogs.ChooseDataCenterSuccessDialog;
import co.obradex.dialogs.PreparingExperienceDialog;
import co.obradex.interfaces.DataCenterAdapterListner;
import co.obradex.interfaces.UICallback;
import co.obradex.network.skyauth.responses.parts.DataCenter;
import co.obradex.widgets.LoadingButton;

import java.util.ArrayList;

public class ChangeDataCenterFragment extends Fragment implements DataCenterAdapterListner {

    /**
     * Kept as a field because `onChangeDataCenter`, called from the adapter, toggles it. That
     * relies on `onViewCreated` having bound it first.
     */
    private LoadingButton mBtnSwitchDataCenter;

    public ChangeDataCenterFragment() {
        // Required empty public constructor
    }

    public static ChangeDataCenterFragment newInstance() {
        ChangeDataCenterFragment fragment = new ChangeDataCenterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.fragment_change_data_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.str_change_data_center));

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerView mLayoutDataCenter = (RecyclerView) view.findViewById(R.id.rv_data_center);
        mBtnSwitchDataCenter = (LoadingButton) view.findViewById(R.id.btn_switch_data_center);
        mLayoutDataCenter.setLayoutManager(manager);
        // Tells RecyclerView that item changes don't resize the list view itself, so it can skip
        // remeasuring its own bounds.
        mLayoutDataCenter.setHasFixedSize(true);

        ArrayList<DataCenter> dataList = ObraDex.getInstance().getDatacenters().getList();
        final DataCenterAdapter dataCenterAdapter = new DataCenterAdapter(getActivity(), dataList);
        // Registers this fragment so each selection in the list reaches `onChangeDataCenter`.
        dataCenterAdapter.setListner(this);
        mLayoutDataCenter.setAdapter(dataCenterAdapter);

        // Starts disabled, and only `onChangeDataCenter` enables it, so a switch needs a selection
        // first.
        mBtnSwitchDataCenter.setEnabled(false);
        mBtnSwitchDataCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is shown while the confirm dialog is up. Cancel, `setDatacenter` success
                // and `setDatacenter` failure each turn it off again.
                mBtnSwitchDataCenter.setLoading(true);
                final ChooseDataCenterAcceptDialog acceptDlg = new ChooseDataCenterAcceptDialog(getContext());
                acceptDlg.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acceptDlg.dismiss();
                        // The code is read when OK is pressed, so it reflects the adapter's
                        // selection at confirm time.
                        String datacenterCode = dataCenterAdapter.getDataCenterCode();
                        ObraDex.getInstance().getUser().setDatacenter(datacenterCode, new UICallback() {
                            @Override
                            public void success() {
                                mBtnSwitchDataCenter.setLoading(false);
                                // Disabled again after a switch, so another switch needs a fresh
                                // selection to pass through `onChangeDataCenter`.
                                mBtnSwitchDataCenter.setEnabled(false);
                                // The display name is looked up by the same code just sent to
                                // `setDatacenter`.
                                final ChooseDataCenterSuccessDialog successDlg = new ChooseDataCenterSuccessDialog(getContext(), ObraDex.getInstance().getDatacenters().getDataCenterByCode(datacenterCode).getName());
                                successDlg.setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        successDlg.dismiss();
                                        final PreparingExperienceDialog preparingExperienceDlg = new PreparingExperienceDialog(getContext());
                                        preparingExperienceDlg.show();
                                        // The session is renewed after the switch. On success the
                                        // preparing dialog closes and the adapter is refreshed to
                                        // show the new center. On failure the user is logged out.
                                        ObraDex.getInstance().getUser().relogin(new UICallback() {
                                            @Override
                                            public void success() {
                                                preparingExperienceDlg.dismiss();
                                                dataCenterAdapter.update();
                                            }

                                            @Override
                                            public void fail() {
                                                ObraDex.getInstance().getUser().logout();
                                            }
                                        });
                                    }
                                });
                                successDlg.show();
                            }

                            @Override
                            public void fail() {
                                // Only loading is cleared and the button stays enabled, so the
                                // user can retry the same selection.
                                acceptDlg.dismiss();
                                mBtnSwitchDataCenter.setLoading(false);
                            }
                        });

                    }
                });
                acceptDlg.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acceptDlg.dismiss();
                        mBtnSwitchDataCenter.setLoading(false);
                    }
                });
                acceptDlg.show();
            }
        });
    }

    @Override
    public void onChangeDataCenter(String code) {
        // An empty code disables the button and any non-empty code enables it.
        mBtnSwitchDataCenter.setEnabled(!code.isEmpty());
    }
}

/*
 * Explains which permissions the app needs, asks the user to accept a privacy policy, and requests
 * the permissions in Constant.PERMISSION through PermissionHelper. The arguments choose the first
 * rows shown. onResume then checks the real grant state, lists only what is still missing, and
 * dismisses the dialog and calls the confirm listener once phone-state and storage are both held.
 * Confirm either requests the permissions or, below Android M, goes straight on. Permission
 * results go to PermissionHelper with this dialog as its PermissionCallbacks. A permanent denial
 * opens a rationale dialog that leads to the app's settings page. Cancel ends the process.
 */
package com.ixtalor.paysdk.dialog;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.PermissionsDescriptionBean;
import com.ixtalor.paysdk.common.Constant;
import com.ixtalor.paysdk.permissions.PermissionCallbacks;
import com.ixtalor.paysdk.permissions.PermissionGranted;
import com.ixtalor.paysdk.permissions.PermissionHelper;
import com.ixtalor.paysdk.permissions.RationaleDialogFragment;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionsPromptDialog extends XTBaseDialog implements PermissionCallbacks {

    /**
     * Argument flag for the phone-state row; when missing it counts as true.
     */
    public static final String EXTRA_READ_DEVICE_STATE = "read_device_state";
    /**
     * Argument flag for the storage row; when missing it counts as true.
     */
    public static final String EXTRA_EXTERNAL_STORAGE = "external_storage";
    /**
     * Request code for the permission request, also named in the PermissionGranted annotation on
     * requestPermissions.
     */
    private static final int REQUEST_PERMISSION_CODE = 2000;
    private static final int ACTIVITY_REQUEST_CODE = 2001;
    /**
     * Starts checked; it mirrors the check icon and the confirm button's selected and clickable
     * state.
     */
    private boolean isCheckPrivacyPolicy = true;
    private AppCompatImageView privacyPolicyCheckIcon;
    private TextView confirm;
    /**
     * Called after the dialog dismisses itself once permissions are in place; it receives the
     * tapped view on the pre-M path and null otherwise.
     */
    private View.OnClickListener listener;
    private PermissionsDescriptionListAdapter adapter;

    /**
     * Builds the rows in a fixed order, device info first and then storage. Both flags false gives
     * an empty list, and the same check icon is used for every row.
     */
    private List<PermissionsDescriptionBean> getPermissionsDescriptionList(boolean readDeviceState, boolean externalStorage) {
        List<PermissionsDescriptionBean> permissionsDescriptionBeanList = new ArrayList<>();
        if (readDeviceState) {
            PermissionsDescriptionBean permissionsDescriptionBean = new PermissionsDescriptionBean(
                    getDrawable("xt_small_default_select"),
                    getResString("xt_permissions_device_info"),
                    getResString("xt_permissions_device_description"));
            permissionsDescriptionBeanList.add(permissionsDescriptionBean);
        }
        if (externalStorage) {
            PermissionsDescriptionBean permissionsDescriptionBean = new PermissionsDescriptionBean(
                    getDrawable("xt_small_default_select"),
                    getResString("xt_permissions_storage_info"),
                    getResString("xt_permissions_storage_description"));
            permissionsDescriptionBeanList.add(permissionsDescriptionBean);
        }
        return permissionsDescriptionBeanList;
    }

    @PermissionGranted(REQUEST_PERMISSION_CODE)
    private void requestPermissions(View view) {
        // Runtime permission requests exist only from M on, so older devices skip them. If no
        // listener is set there, the code falls through to the request branch anyway.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && listener != null) {
            dismissAllowingStateLoss();
            listener.onClick(view);
        } else {
            PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_CODE, Constant.PERMISSION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_permissions_prompt"), container, false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanently denied permission leads anywhere; an ordinary denial leaves the
        // dialog open so confirm can be tapped again.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, perms)) {
            final String tag = RationaleDialogFragment.class.getSimpleName();
            Bundle bundle = RationaleDialogFragment.toBundle(getResString("xt_permissions_setting_tips"), getResString("xt_permissions_to_setting"));
            RationaleDialogFragment fragment = new RationaleDialogFragment();
            fragment.setArguments(bundle);
            fragment.show(getChildFragmentManager(), tag);
            fragment.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's system settings page; when the user returns, onResume
                    // checks the permissions again.
                    PermissionHelper.startCurrentApplicationSettingActivity(
                            getActivity());
                }
            });
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only a grant of the full Constant.PERMISSION set closes the dialog; a partial grant
        // leaves it open.
        if (listener != null && perms.size() == Constant.PERMISSION.length) {
            dismissAllowingStateLoss();
            listener.onClick(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionHelper, which works with this dialog as its
        // PermissionCallbacks.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and each time the user comes back from the permission prompt or
        // the settings page. The adapter already exists because onViewCreated runs first.
        boolean isReadDeviceState = PermissionHelper.hasPermissions(getActivity(), Manifest.permission.READ_PHONE_STATE);
        // The two storage permissions are checked in one call, which decides the single storage
        // row.
        boolean isExternalStorage = PermissionHelper.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The flags are negated so only missing permissions get a row; for example, phone-state
        // granted and storage not leaves only the storage row. This replaces the list that
        // onViewCreated built from the arguments.
        adapter.setItems(getPermissionsDescriptionList(!isReadDeviceState, !isExternalStorage));
        // This closes the dialog without the user tapping confirm and whatever the privacy
        // checkbox state; with no listener the dialog stays up even when everything is granted.
        if (listener != null && isReadDeviceState && isExternalStorage) {
            dismissAllowingStateLoss();
            listener.onClick(null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AppCompatImageView logoImg = view.findViewById(getId("xt_permissions_prompt_logo"));
        TextView title = view.findViewById(getId("xt_permissions_prompt_title"));
        // Logo and title come from the host application's own icon and label, the label being a
        // resource or plain text.
        ApplicationInfo applicationInfo = getActivity().getApplicationInfo();
        // The icon and label come from the host application, and the label may be a resource or
        // plain text.
        logoImg.setImageResource(applicationInfo.icon);
        title.setText(applicationInfo.loadLabel(getActivity().getPackageManager()));
        ListView listView = view.findViewById(getId("xt_permissions_description_list"));

        // Bundle.EMPTY lets missing arguments fall through to the true defaults, so both rows
        // show.
        Bundle bundle = getArguments() != null ? getArguments() : Bundle.EMPTY;
        boolean isReadDeviceState = bundle.getBoolean(EXTRA_READ_DEVICE_STATE, true);
        boolean isExternalStorage = bundle.getBoolean(EXTRA_EXTERNAL_STORAGE, true);

        adapter = new PermissionsDescriptionListAdapter();
        adapter.setItems(getPermissionsDescriptionList(isReadDeviceState, isExternalStorage));
        listView.setAdapter(adapter);

        LinearLayout privacyPolicyCheck = view.findViewById(getId("xt_privacy_policy_check"));
        privacyPolicyCheckIcon = view.findViewById(getId("xt_privacy_policy_check_icon"));
        privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);

        TextView privacyPolicy = view.findViewById(getId("xt_privacy_policy"));

        TextPaint paint = privacyPolicy.getPaint();
        // setFlags replaces every paint flag with underline only, so anti-aliasing and dithering
        // are switched back on one by one.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);

        TextView cancel = view.findViewById(getId("xt_permissions_prompt_cancel"));
        confirm = view.findViewById(getId("xt_permissions_prompt_confirm"));
        // setOnClickListener further down makes confirm clickable, which matches this checked
        // starting state.
        confirm.setSelected(isCheckPrivacyPolicy);

        privacyPolicyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking makes confirm non-clickable, so no permission request can start until
                // the box is checked again.
                isCheckPrivacyPolicy = !isCheckPrivacyPolicy;
                privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
                confirm.setSelected(isCheckPrivacyPolicy);
                confirm.setClickable(isCheckPrivacyPolicy);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends the whole app process, not just the dialog.
                System.exit(0);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is passed on so that the pre-M path can forward it to the
                // listener.
                requestPermissions(v);
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the privacy policy in a child dialog. Confirming there checks the box and turns
     * confirm back on, even if the user had unchecked it.
     */
    public void showPrivacyPolicy() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.show(getChildFragmentManager(), "privacy_policy");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckPrivacyPolicy = true;
                privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
                confirm.setSelected(isCheckPrivacyPolicy);
                confirm.setClickable(isCheckPrivacyPolicy);
            }
        });
    }

    /**
     * Keeps its own list; setItems copies the given rows in and redraws, so later changes to the
     * caller's list do not reach it.
     */
    private static class PermissionsDescriptionListAdapter extends BaseAdapter {

        private final List<PermissionsDescriptionBean> items;

        public PermissionsDescriptionListAdapter() {
            this.items = new ArrayList<>();
        }

        public void setItems(List<PermissionsDescriptionBean> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable identity, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder kept in the view's tag, so only new rows inflate
            // a layout and look up views by name.
            if (convertView == null) {
                convertView = inflater.inflate(XTInflaterUtils.getLayout(parent.getContext(), "xt_item_permissions_description"), null);
                viewHolder = new ViewHolder();
                viewHolder.check = convertView.findViewById(XTInflaterUtils.getId(parent.getContext(), "xt_permissions_description_check"));
                viewHolder.title = convertView.findViewById(XTInflaterUtils.getId(parent.getContext(), "xt_permissions_description_title"));
                viewHolder.description = convertView.findViewById(XTInflaterUtils.getId(parent.getContext(), "xt_permissions_description_content"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PermissionsDescriptionBean descriptionBean = items.get(position);
            // getCheck gives a drawable resource id, set directly as the image.
            viewHolder.check.setImageResource(descriptionBean.getCheck());
            viewHolder.title.setText(descriptionBean.getTitle());
            viewHolder.description.setText(descriptionBean.getDescription());
            return convertView;
        }

        public static class ViewHolder {
            private AppCompatImageView check;
            private TextView title;
            private TextView description;
        }
    }
}

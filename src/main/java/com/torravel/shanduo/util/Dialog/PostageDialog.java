/*
 * A picker dialog with a title image, a tip line, a wheel of strings, and cancel and OK buttons
 * that report to a PickerListener. selectedItem follows the wheel: setItems seeds it from the
 * given index, and the wheel listener overwrites it on each selection. Callers read the choice
 * through getSelectedItem. Neither button closes the dialog, so closing it is left to the
 * listener.
 */
package com.torravel.shanduo.util.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.wdiget.WheelView;

import java.util.List;

public class PostageDialog extends BaseDialog implements View.OnClickListener {


    private View rootView;
    private ImageView titleImage;
    private TextView tipsView;
    private WheelView picker;
    private TextView cancelView;
    private TextView okView;
    private PickerListener listener;
    private String selectedItem;

    public PostageDialog(Context context, float ratio, int gravity) {
        super(context, ratio, gravity);
        initView(context);
    }

    private void initView(Context context) {

        rootView= LayoutInflater.from(context).inflate(R.layout.dialog_setpostage,null);
        setContentView(rootView);

        titleImage=(ImageView)rootView.findViewById(R.id.iv_title);
        tipsView=(TextView)rootView.findViewById(R.id.tv_tips);
        picker=(WheelView) rootView.findViewById(R.id.picker);
        cancelView=(TextView)rootView.findViewById(R.id.tv_cancel);
        okView=(TextView)rootView.findViewById(R.id.tv_ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // The wheel listener is registered after this call, so this initial selection does not
        // write selectedItem; it stays null until setItems runs or the user selects an item.
        picker.setSelection(3);
        picker.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
               selectedItem =item;
            }
        });
    }

    public void setTitleImage(int resId){
        titleImage.setImageResource(resId);
    }

    public void setTips(String tips){
        // Concatenating with "" turns a null tips argument into the text "null" instead of passing
        // null to setText.
        tipsView.setText(""+tips);
    }

    /**
     * index must be within the list, because list.get throws otherwise; a 5-item list accepts 0 to
     * 4. selectedItem is set directly here so it is correct before the user scrolls.
     */
    public void setItems(List<String> list,int index){
        picker.setItems(list);
        picker.setSelection(index);
        selectedItem =list.get(index);
    }

    public String getSelectedItem(){
        return selectedItem;
    }

    @Override
    public void onClick(View v) {
        // listener is used without a null check, so setListener must be called before either
        // button can be tapped.
        switch (v.getId()){
            case R.id.tv_cancel:
                listener.onCancel();
                break;
            case R.id.tv_ok:
                listener.ok();
                break;
        }
    }

    public interface PickerListener{
        void ok();
        void onCancel();
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

}

// Replacement for pickerview's OptionsPickerView: one or two levels picked from list dialogs, reported to the same listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Unlike the library's wheel picker, each level is an AlertDialog list: choosing a first-level
 * item reports at once when it has no second-level list, otherwise that list opens next; the third
 * index is always 0 and the view always null.
 */
public class OptionsPickerView<T> {
    private final Builder builder;
    private List<T> options1;
    private List<List<T>> options2;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    public void show() {
        choose(options1, i -> {
            if (options2 == null || options2.get(i).isEmpty()) {
                builder.listener.onOptionsSelect(i, 0, 0, null);
            } else {
                choose(options2.get(i), j -> builder.listener.onOptionsSelect(i, j, 0, null));
            }
        });
    }

    private void choose(List<T> items, Chosen chosen) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setItems(texts, (dialog, which) -> chosen.on(which))
                .setNegativeButton("取消", null)
                .show();
    }

    private interface Chosen {
        void on(int index);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}

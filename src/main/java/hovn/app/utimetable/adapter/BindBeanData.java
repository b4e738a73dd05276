/*
 * Lets a view holder bind one Bean of type M into its views.
 */
package hovn.app.utimetable.adapter;

import hovn.app.utimetable.bean.Bean;

/**
 * 接口: 用于自行实现绑定数据的ViewHolder
 *
 * @param <M>
 */
interface BindBeanData<M extends Bean> {
    void setData(M mData);
}

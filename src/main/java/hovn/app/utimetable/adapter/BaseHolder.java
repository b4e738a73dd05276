/*
 * Base for view holders that bind one value of type M.
 */
package hovn.app.utimetable.adapter;

/**
 * 作为Adapter的 ViewHolder 的基类
 *
 * @param <M>
 */
public abstract class BaseHolder<M> {

    public abstract void setData(M mData);

}

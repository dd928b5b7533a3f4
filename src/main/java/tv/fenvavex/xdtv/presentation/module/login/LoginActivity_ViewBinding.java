/*
 * Binds LoginActivity's view fields and click handling onto a source view. The constructor assigns
 * seven fields; any id that is absent leaves its field null. It then finds eight clickable ids and
 * attaches a debounced listener to each one found. Every listener calls target.onClick, which
 * decides the action by view id. The found clickable views are kept so that unbind can detach
 * their listeners. unbind nulls the target's fields and the stored views, and then the target
 * itself.
 */
package tv.fenvavex.xdtv.presentation.module.login;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;

/**
 * Generic over the target type, so it also binds subclasses of LoginActivity.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * The eight View fields below are set only when the matching id was found. They exist solely so
   * unbind can remove the listener it attached.
   */
  private View contractView;

  private View agreementView;

  private View wechatLoginView;

  private View weiboLoginView;

  private View startupAgreementView;

  private View startupWechatLoginView;

  private View startupWeiboLoginView;

  private View qqLoginView;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // This is an optional lookup: a missing viewPager or checkbox leaves the field null instead of
    // failing.
    target.viewPager =
        Utils.findOptionalViewAsType(source, R.id.a45, "field 'viewPager'", StatisticsViewPager.class);
    // The remaining fields use plain findViewById, so missing ids also yield null here.
    target.startupLoginContainer = source.findViewById(R.id.ys);
    target.startupUserContainer = source.findViewById(R.id.yv);
    target.mContractCheckBox =
        Utils.findOptionalViewAsType(source, R.id.dd, "field 'mContractCheckBox'", CheckBox.class);
    target.weichatMask = source.findViewById(R.id.a5g);
    target.weiboMask = source.findViewById(R.id.a5h);
    target.qqMask = source.findViewById(R.id.to);
    view = source.findViewById(R.id.de);
    if (view != null) {
      contractView = view;
      // A DebouncingOnClickListener drops a click that arrives while another debounced click is
      // still being handled. This stops double taps from starting two logins.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // n1 and yu further down both reach the agreement branch of onClick.
    view = source.findViewById(R.id.n1);
    if (view != null) {
      agreementView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.n2);
    if (view != null) {
      wechatLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.n3);
    if (view != null) {
      weiboLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.yu);
    if (view != null) {
      startupAgreementView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.yw);
    if (view != null) {
      startupWechatLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.yx);
    if (view != null) {
      startupWeiboLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.yt);
    if (view != null) {
      qqLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, a second unbind call throws here. Callers must unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.startupLoginContainer = null;
    target.startupUserContainer = null;
    target.mContractCheckBox = null;
    target.weichatMask = null;
    target.weiboMask = null;
    target.qqMask = null;

    // The null checks skip ids that were not found at bind time. Only listeners this binder
    // attached are removed.
    if (contractView != null) {
      contractView.setOnClickListener(null);
      contractView = null;
    }
    if (agreementView != null) {
      agreementView.setOnClickListener(null);
      agreementView = null;
    }
    if (wechatLoginView != null) {
      wechatLoginView.setOnClickListener(null);
      wechatLoginView = null;
    }
    if (weiboLoginView != null) {
      weiboLoginView.setOnClickListener(null);
      weiboLoginView = null;
    }
    if (startupAgreementView != null) {
      startupAgreementView.setOnClickListener(null);
      startupAgreementView = null;
    }
    if (startupWechatLoginView != null) {
      startupWechatLoginView.setOnClickListener(null);
      startupWechatLoginView = null;
    }
    if (startupWeiboLoginView != null) {
      startupWeiboLoginView.setOnClickListener(null);
      startupWeiboLoginView = null;
    }
    if (qqLoginView != null) {
      qqLoginView.setOnClickListener(null);
      qqLoginView = null;
    }

    this.target = null;
  }
}

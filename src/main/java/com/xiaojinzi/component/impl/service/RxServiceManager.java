/*
 * Hands out ServiceManager implementations wrapped in a JDK dynamic proxy. with returns a Single
 * that, on each subscription, looks up the implementation and fails when the lookup yields null;
 * otherwise it emits proxy of the implementation. The proxy forwards each call by reflection and
 * rewrites the errors of reactive return values. Failures of the call itself surface as
 * ServiceInvokeException.
 */
package com.xiaojinzi.component.impl.service;

import app.input.mapping.CommonUtils;

import com.xiaojinzi.component.error.RxJavaException;
import com.xiaojinzi.component.error.ServiceInvokeException;
import com.xiaojinzi.component.error.ServiceNotFoundException;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.completable.CompletableError;
import io.reactivex.internal.operators.maybe.MaybeError;
import io.reactivex.internal.operators.observable.ObservableError;
import io.reactivex.internal.operators.single.SingleError;

import org.reactivestreams.Publisher;

import java.util.concurrent.Callable;

public class RxServiceManager {

    /**
     * 将本身的实现包装成一个代理类返回. 返回值为 {@link Single}、{@link Observable}、{@link Flowable}、
     * {@link Maybe}、{@link Completable} 类型的方法都会统一把异常(error)拦截处理 <br/>
     * 使用 {@link RxJavaException} 对接收处理 <br/>
     * 其他返回类型的方法结果原样返回
     */
    @SuppressWarnings("unchecked")
    public static <T> T proxy(final Class<T> serviceClass, final T serviceImplInstance) {
        // serviceClass must be an interface, because Proxy.newProxyInstance rejects classes with
        // IllegalArgumentException. The proxy is defined in serviceClass's own class loader.
        return (T) java.lang.reflect.Proxy.newProxyInstance(
                serviceClass.getClassLoader(),
                new Class[]{serviceClass},
                new java.lang.reflect.InvocationHandler() {
                    // Also receives toString, hashCode and equals calls made on the proxy. These
                    // are forwarded to the implementation like any other method.
                    @Override
                    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                        try {
                            // The value stays -1 for any return type other than the five reactive
                            // ones, so such results, including null from void methods, pass
                            // through untouched.
                            int observableType = -1;
                            Class<?> returnType = method.getReturnType();
                            // Matching is by identity on the declared return type. A method
                            // declared to return SingleSource, Publisher or a subclass of Single
                            // is therefore not intercepted.
                            if (returnType == Single.class) {
                                observableType = 1;
                            } else if (returnType == Observable.class) {
                                observableType = 2;
                            } else if (returnType == Flowable.class) {
                                observableType = 3;
                            } else if (returnType == Maybe.class) {
                                observableType = 4;
                            } else if (returnType == Completable.class) {
                                observableType = 5;
                            }
                            // Calls the real implementation with the original args (null for
                            // methods with no arguments). A throw from the implementation arrives
                            // here as InvocationTargetException, and that wrapper, not the
                            // underlying exception, is what the catch passes to
                            // ServiceInvokeException.
                            Object result = method.invoke(serviceImplInstance, args);
                            if (observableType == 1) {// Single
                                // Values pass through unchanged; any upstream error is replaced by
                                // a new RxJavaException wrapping it. If the implementation
                                // returned null, the cast succeeds, but this call throws
                                // NullPointerException, which the catch converts.
                                result = ((Single) result).onErrorResumeNext(new Function<Throwable, SingleSource>() {
                                    @Override
                                    public SingleSource apply(Throwable throwable) {
                                        RxJavaException reason = new RxJavaException(throwable);
                                        ObjectHelper.requireNonNull(reason, "exception is null");
                                        // justCallable returns the same reason instance on every
                                        // call, so each subscriber to the error Single receives
                                        // that one exception object.
                                        Callable<? extends Throwable> errorSupplier = Functions.justCallable(reason);
                                        ObjectHelper.requireNonNull(errorSupplier, "errorSupplier is null");
                                        return CommonUtils.onAssembly(new SingleError(errorSupplier));
                                    }
                                });
                            } else if (observableType == 2) {// Observable
                                result = ((Observable) result).onErrorResumeNext(new Function<Throwable, ObservableSource>() {
                                    @Override
                                    public ObservableSource apply(Throwable throwable) {
                                        RxJavaException reason = new RxJavaException(throwable);
                                        ObjectHelper.requireNonNull(reason, "exception is null");
                                        Callable<? extends Throwable> errorSupplier = Functions.justCallable(reason);
                                        ObjectHelper.requireNonNull(errorSupplier, "errorSupplier is null");
                                        return CommonUtils.onAssembly(new ObservableError(errorSupplier));
                                    }
                                });
                            } else if (observableType == 3) {// Flowable

                                // Uses Flowable.error directly. The emitted error is still an
                                // RxJavaException wrapping the original one.
                                result = ((Flowable) result).onErrorResumeNext(new Function<Throwable, Publisher>() {
                                    @Override
                                    public Publisher apply(Throwable throwable) {
                                        RxJavaException reason = new RxJavaException(throwable);
                                        return Flowable.error(reason);
                                    }
                                });

                            } else if (observableType == 4) {// Maybe
                                // MaybeError is given the reason itself rather than a supplier, so
                                // every subscriber gets that same instance.
                                result = ((Maybe) result).onErrorResumeNext(new Function<Throwable, MaybeSource>() {
                                    @Override
                                    public MaybeSource apply(Throwable throwable) {
                                        RxJavaException reason = new RxJavaException(throwable);
                                        ObjectHelper.requireNonNull(reason, "exception is null");
                                        return CommonUtils.onAssembly(new MaybeError(reason));
                                    }
                                });
                            } else if (observableType == 5) {// Completable
                                result = ((Completable) result).onErrorResumeNext(new Function<Throwable, CompletableSource>() {
                                    @Override
                                    public CompletableSource apply(Throwable throwable) {
                                        RxJavaException reason = new RxJavaException(throwable);
                                        ObjectHelper.requireNonNull(reason, "error is null");
                                        return CommonUtils.onAssembly(new CompletableError(reason));
                                    }
                                });
                            }
                            return result;

                        } catch (Exception e) {
                            // Catches only failures raised while making the call or wrapping its
                            // result. Errors that occur later inside the returned stream are
                            // handled by the onErrorResumeNext wrappers above instead.
                            throw new ServiceInvokeException(e);
                        }
                    }
                }
        );
    }

    /**
     * Nothing is looked up until subscription, and each new subscriber repeats the lookup. The
     * lookup therefore reflects the registrations as of subscribe time, not as of this call.
     */
    public static <T> Single<T> with(final Class<T> tClass) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                try {
                    T service = ServiceManager.get(tClass);
                    // Example: when ServiceManager.get(Foo.class) returns null, the subscriber
                    // receives ServiceNotFoundException carrying Foo's class name through onError;
                    // nothing is thrown to the caller of with.
                    if (service == null) {
                        throw new ServiceNotFoundException(tClass.getName());
                    }
                    // Skips building the proxy and emitting it when the subscriber has already
                    // disposed.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    emitter.onSuccess(proxy(tClass, service));
                } catch (Exception e) {
                    // 先判断订阅是否已经被取消了
                    if (emitter.isDisposed()) {
                        // Returning here drops the error. Calling onError after disposal would
                        // instead hand the error to RxJava's global error handler.
                        return;
                    }
                    emitter.onError(e);
                }
            }
        });
    }

}

/*
 * A Kotlin one-argument callback: each invoke ignores its argument, answers Boolean.TRUE on the
 * held Flutter result and returns Unit.INSTANCE, the value Kotlin expects from a Unit function.
 */
package callbacks;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Work run once the adapter is on. It replies true on result.
 */
public final class ResultAction implements Function1 {
    public final int variant;
    public final MethodChannel.Result result;

    public ResultAction(MethodChannel.Result result, int variant) {
        this.variant = variant;
        this.result = result;
    }

    @Override
    public final Object invoke(Object obj) {
        result.success(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}

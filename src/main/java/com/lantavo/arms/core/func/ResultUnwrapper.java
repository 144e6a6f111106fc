package com.lantavo.arms.core.func;

import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.http.model.ApiResult;

import io.reactivex.functions.Function;

/**
 * Takes the data out of the envelope; a refusal becomes ApiException code 0 with the server's msg.
 */
public class ResultUnwrapper<T> implements Function<ApiResult<T>, T> {

    @Override
    public T apply(ApiResult<T> result) throws Exception {
        if (!result.isOk()) {
            throw new ApiException(ApiException.SERVER_REFUSED, result.getMsg());
        }
        if (result.getResult() == null) {
            throw new ApiException(ApiException.PARSE_ERROR, null);
        }
        return result.getResult();
    }
}

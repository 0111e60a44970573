/*
 * Applies an array index list or an array slice to the current JSON value and passes each chosen
 * element on through handleArrayIndex. Each token holds exactly one of the two operations, because
 * each constructor sets one and leaves the other null. Every entry point first checks that the
 * model is an array. A null or non-array value either throws or is skipped silently, depending on
 * whether the path above this token is definite. The slice helpers turn negative bounds into
 * positions from the end and clamp them to the array length before looping.
 */
package com.jayway.jsonpath.internal.path;

import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.internal.PathRef;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrayPathToken extends PathToken {

    public final static Logger logger = LoggerFactory.getLogger(ArrayPathToken.class);

    public final ArrayIndexOperation arrayIndexOperation;
    public final ArraySliceOperation arraySliceOperation;

    public ArrayPathToken(ArrayIndexOperation arrayIndexOperation) {
        this.arrayIndexOperation = arrayIndexOperation;
        this.arraySliceOperation = null;
    }

    public ArrayPathToken(ArraySliceOperation arraySliceOperation) {
        this.arraySliceOperation = arraySliceOperation;
        this.arrayIndexOperation = null;
    }

    @Override
    public void evaluate(String currentPath, PathRef pathRef, Object model, EvaluationContextImpl ctx) {
        // Each public evaluate method repeats this check, so evaluateIndexOperation and
        // evaluateSliceOperation can also be called directly.
        if (!checkArrayModel(currentPath, model, ctx)) {
            return;
        }
        if (arraySliceOperation != null) {
            evaluateSliceOperation(currentPath, pathRef, model, ctx);
        } else {
            evaluateIndexOperation(currentPath, pathRef, model, ctx);
        }
    }

    public void evaluateIndexOperation(String currentPath, PathRef pathRef, Object model, EvaluationContextImpl ctx) {
        if (!checkArrayModel(currentPath, model, ctx)) {
            return;
        }

        // A single-index operation uses only the first index. Any other operation visits every
        // listed index in the order given, so [2,0] visits element 2 before element 0.
        if (arrayIndexOperation.isSingleIndexOperation()) {
            handleArrayIndex(arrayIndexOperation.indexes().get(0), currentPath, model, ctx);
        } else {
            for (int index : arrayIndexOperation.indexes()) {
                handleArrayIndex(index, currentPath, model, ctx);
            }
        }
    }

    public void evaluateSliceOperation(String currentPath, PathRef pathRef, Object model, EvaluationContextImpl ctx) {
        if (!checkArrayModel(currentPath, model, ctx)) {
            return;
        }

        // Dispatch on the slice operation's ordinal: from, to, between
        switch (arraySliceOperation.operation().ordinal()) {
            case 0:
                sliceFrom(arraySliceOperation, currentPath, pathRef, model, ctx);
                break;
            case 1:
                sliceTo(arraySliceOperation, currentPath, pathRef, model, ctx);
                break;
            case 2:
                sliceBetween(arraySliceOperation, currentPath, pathRef, model, ctx);
                break;
        }
    }

    /**
     * Returns true only for a non-null array. When the path before this token is definite, a
     * missing or wrong-typed value is an error and throws PathNotFoundException. Otherwise it
     * returns false so the caller skips the value without any result.
     */
    public boolean checkArrayModel(String currentPath, Object model, EvaluationContextImpl ctx) {
        if(model == null){
            if(isUpstreamDefinite()){
                throw new PathNotFoundException("The path " + currentPath + " is null");
            } else {
                return false;
            }
        }else if (!ctx.jsonProvider().isArray(model) ){
            if(isUpstreamDefinite()){
                throw new PathNotFoundException(String.format("Filter: %s can only be applied to arrays. Current context is: %s", toString(), model));
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getPathFragment() {
        // Exactly one operation is non-null, as the constructors guarantee, so one of the two
        // branches always applies.
        if (arrayIndexOperation != null) {
            return arrayIndexOperation.toString();
        }
        else {
            return arraySliceOperation.toString();
        }
    }

    @Override
    public boolean isTokenDefinite() {
        // Only a single index yields at most one result. Multi-index lists and all slices are
        // indefinite.
        return arrayIndexOperation != null && arrayIndexOperation.isSingleIndexOperation();
    }

    public void sliceBetween(ArraySliceOperation arraySliceOperation, String currentPath, PathRef pathRef, Object model, EvaluationContextImpl ctx) {
        int arrayLength = ctx.jsonProvider().length(model);
        int from = arraySliceOperation.from();
        // Only the upper bound is clamped; the start index is used as given. With length 3, from 1
        // and to 10, to becomes 3 and indexes 1 and 2 are visited.
        int to = Math.min(arrayLength, arraySliceOperation.to());
        if(from >= to || arrayLength == 0)
            return;

        logger.debug("Slice between indexes on array with length: {}. From index: {} to: {}. Input: {}", arrayLength, from, to, this.toString());

        for(int idx = from; idx < to; ++idx)
            handleArrayIndex(idx, currentPath, model, ctx);
    }

    public void sliceFrom(ArraySliceOperation arraySliceOperation, String currentPath, PathRef pathRef, Object model, EvaluationContextImpl ctx) {
        int arrayLength = ctx.jsonProvider().length(model);
        int from = arraySliceOperation.from();
        // A negative start counts from the end. With length 5 and from -2, from becomes 3, so
        // indexes 3 and 4 are visited. With from -10 it becomes -5 and is then raised to 0.
        if(from < 0) {
            from += arrayLength;
        }

        from = Math.max(0, from);

        logger.debug("Slice from index on array with length: {}. From index: {} to: {}. Input: {}", arrayLength, from, arrayLength - 1, this.toString());
        // An empty array, or a start at or past the end, selects nothing.
        if(arrayLength == 0 || from >= arrayLength)
            return;

        for(int idx = from; idx < arrayLength; ++idx)
            handleArrayIndex(idx, currentPath, model, ctx);
    }

    public void sliceTo(ArraySliceOperation arraySliceOperation, String currentPath, PathRef pathRef, Object model, EvaluationContextImpl ctx) {
        int arrayLength = ctx.jsonProvider().length(model);
        if(arrayLength == 0)
            return;

        int from = 0;
        int to = arraySliceOperation.to();
        // A negative end counts from the end and is exclusive. With length 5 and to -1, to becomes
        // 4, so indexes 0 to 3 are visited. With to 10 it is clamped to 5.
        if(to < 0) {
            to += arrayLength;
        }

        to = Math.min(arrayLength, to);
        logger.debug("Slice to index on array with length: {}. From index: 0 to: {}. Input: {}", arrayLength, to, this.toString());
        if (to <= from)
            return;

        for(int idx = from; idx < to; ++idx)
            handleArrayIndex(idx, currentPath, model, ctx);
    }
}

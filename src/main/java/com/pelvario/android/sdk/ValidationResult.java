/*
 * Outcomes a validation can report. Valid means success, and every other constant names one kind
 * of failure, grouped by what it concerns: elements, sounds, animations, targets, evaluates, taps,
 * draggings, the gameplay, and generic fields, categories, types, arrays, output and JSON.
 */
package com.pelvario.android.sdk;

/**
 * Valores de resultado de una validación.
 */
public enum ValidationResult {
    Valid,
    NegativeInteger,
    EmptyElement,
    NonUniqueElementId,
    InvalidElementPosition,
    InvalidElementCategory,
    InvalidElementSubcategory,
    InvalidElementType,
    InvalidElementSubType,
    InvalidElementDimension,
    EmptySound,
    NonUniqueSoundId,
    EmptySoundsList,
    InvalidSoundCategory,
    InvalidSoundSubcategory,
    EmptyAnimation,
    AnimationNoElementRelated,
    AnimationNoSoundRelated,
    InvalidAnimationPosition,
    UnstartedAnimation,
    InvalidAnimationType,
    TargetNoElementRelated,
    SelfReferencedTarget,
    EmptyTarget,
    EmptyEvaluate,
    EvaluateNoElementRelated,
    TapNoElementRelated,
    TapNoSoundRelated,
    InvalidTapPosition,
    DraggingNoElementRelated,
    DraggingNoSoundRelated,
    InvalidDraggingPosition,
    InvalidMaxPosition,
    UnstartedDragging,
    GameplayNotCreated,
    EmptyField,
    InvalidCategory,
    InvalidSubcategory,
    InvalidType,
    JSONError,
    EmptyArray,
    InvalidOutput,
    UnmatchedArrayDimensions,
    InvalidSubcontentUUID
}

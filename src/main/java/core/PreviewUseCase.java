package core;

/**
 * A use case that CameraRequestBuilder targets.
 */
public final class PreviewUseCase {
}

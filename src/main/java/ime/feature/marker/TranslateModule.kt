package ime.feature.marker

/**
 * What EventService.createModule hands out: the translate bar's presenter.
 */
interface TranslateModule

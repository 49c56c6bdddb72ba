package com.pridalio.android.gamebase.language

import kotlin.Pair

/**
 * A factory class for creating the string loaders supported by this SDK
 */
class GamebaseStringLoaderFactory {

    companion object {

        /**
         * Creates and returns a loader for the specified type
         *
         * @param gamebaseStringSourceType The type of the needed loader
         * @return Returns the loader that can be used to load GamebaseStrings for the specified type
         */
        fun createLoader(gamebaseStringSourceType: GamebaseStringSourceType): BaseStringLoader {
            // A when used as an expression must cover every GamebaseStringSourceType, so a new
            // type will not compile until a loader is mapped here.
            return when (gamebaseStringSourceType) {
                GamebaseStringSourceType.FILE -> FileStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                // RawStringLoader is referenced without a constructor call, so one shared instance
                // is returned. The other types get a new loader on every call.
                GamebaseStringSourceType.RAW -> RawStringLoader
            }
        }

        /**
         * Creates and returns a loader for the specified type
         *
         * @param gamebaseStringSourcePair The pair whose first element is the type of the needed loader
         * @return Returns the loader that can be used to load GamebaseStrings for the specified type
         */
        fun createLoaderFromPair(gamebaseStringSourcePair: Pair<GamebaseStringSourceType, String>): BaseStringLoader {
            // Only the pair's first element picks the loader. The second string is not used here.
            return when (gamebaseStringSourcePair.first) {
                GamebaseStringSourceType.FILE -> FileStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                GamebaseStringSourceType.RAW -> RawStringLoader
            }
        }
    }
}

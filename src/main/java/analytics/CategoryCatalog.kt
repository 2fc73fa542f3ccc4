/*
 * Builds a fixed two-level catalog of browse categories: a top list of CategoryItem entries, each
 * with an id, a localized label, an icon and BrowseItemType.CATEGORY, and most of them also carry
 * a list of DefaultIdItem children. Every list is a lazy property, so its labels are resolved
 * through string() once, on first read, and the built list is then reused for the life of the
 * process. Reading topCategories pulls in each child list it names, but any child list can also be
 * read on its own. Top-level labels come from R.string, and child labels come from a
 * PodcastSubcategory value's stringResource.
 */
package analytics

import app.feed.UiUtils.string
import app.library.CategoryItem
import app.library.DefaultIdItem
import app.model.enums.BrowseItemType
import app.model.enums.PodcastSubcategory
import com.rallabex.android.R

/**
 * As a Kotlin object this is one shared instance. Because every property is lazy, setting up the
 * object does no resource lookups. Each list is built on its first read under lazy's default
 * synchronized mode, so concurrent readers get the same single list.
 */
object CategoryCatalog {
    /**
     * Lazy is also what lets this list name artsSubcategories and the other properties declared
     * below it. The lambda runs only when topCategories is first read, after the object is fully
     * set up, so every delegate it reaches already exists and builds its own list on demand.
     */
    val topCategories by lazy {
        // There are 20 entries, in alphabetical order by id, with "all" first. In every entry the
        // fourth argument is ic_arrow_drop_2 exactly when a subcategory list is passed, and null
        // otherwise; keep that pairing when adding an entry. Fifteen entries have children, while
        // all, government, history, technology and true-crime have none. Ids are passed verbatim,
        // so "true-crime" keeps its hyphen while the others use underscores, and any code matching
        // ids must use each string exactly as written. The "all" entry takes its label from
        // R.string.any.
        listOf(
            CategoryItem("all", string(R.string.any), com.rallabex.android.R.drawable.ic_category, null, BrowseItemType.CATEGORY),
            CategoryItem("arts", string(R.string.arts), com.rallabex.android.R.drawable.ic_arts, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, artsSubcategories ),
            CategoryItem("business", string(R.string.business), com.rallabex.android.R.drawable.ic_business, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, businessSubcategories),
            CategoryItem("comedy", string(R.string.comedy), com.rallabex.android.R.drawable.ic_comedy, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, comedySubcategories),
            CategoryItem("education", string(R.string.education), com.rallabex.android.R.drawable.ic_education, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, educationSubcategories),
            CategoryItem("fiction", string(R.string.fiction), com.rallabex.android.R.drawable.ic_fiction, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, fictionSubcategories),
            CategoryItem("government", string(R.string.government), com.rallabex.android.R.drawable.ic_government, null, BrowseItemType.CATEGORY),
            CategoryItem("health_fitness", string(R.string.health_fitness), com.rallabex.android.R.drawable.ic_fitness, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, healthSubcategories),
            CategoryItem("history", string(R.string.history), com.rallabex.android.R.drawable.ic_history_cat, null, BrowseItemType.CATEGORY),
            CategoryItem("kids_family", string(R.string.kids_family), com.rallabex.android.R.drawable.ic_kids_family, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, kidsSubcategories),
            CategoryItem("leisure", string(R.string.leisure), com.rallabex.android.R.drawable.ic_leisure, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, leisureSubcategories),
            CategoryItem("music", string(R.string.music), com.rallabex.android.R.drawable.ic_music, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, musicSubcategories),
            CategoryItem("news", string(R.string.news), com.rallabex.android.R.drawable.ic_news, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, newsSubcategories),
            CategoryItem("religion_spirituality", string(R.string.religion_spirituality), com.rallabex.android.R.drawable.ic_religion_spirituality, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, religionSubcategories),
            CategoryItem("science", string(R.string.science), com.rallabex.android.R.drawable.ic_science, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, scienceSubcategories),
            CategoryItem("society_culture", string(R.string.society_culture), com.rallabex.android.R.drawable.ic_society_culture, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, societySubcategories),
            CategoryItem("sports", string(R.string.sports), com.rallabex.android.R.drawable.ic_sports, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, sportsSubcategories),
            CategoryItem("technology", string(R.string.technology), com.rallabex.android.R.drawable.ic_tech, null, BrowseItemType.CATEGORY),
            CategoryItem("true-crime", string(R.string.true_crime), com.rallabex.android.R.drawable.ic_true_crime, null, BrowseItemType.CATEGORY),
            CategoryItem("tv_film", string(R.string.tv_film), com.rallabex.android.R.drawable.ic_movie, R.drawable.ic_arrow_drop_2, BrowseItemType.CATEGORY, tvFilmSubcategories)
        )
    }

    /**
     * These are the children of "arts". In this list, as in every child list here, the items are
     * in alphabetical order by id, and each label comes from the enum value rather than from the
     * id string.
     */
    val artsSubcategories by lazy {
        // Ids and enum names are kept in step only by hand. For example, "fashion_and_beauty"
        // pairs with FashionBeauty, so renaming one side leaves the other unchanged.
        listOf(
            DefaultIdItem("books", string(PodcastSubcategory.Books.stringResource)),
            DefaultIdItem("design", string(PodcastSubcategory.Design.stringResource)),
            DefaultIdItem("fashion_and_beauty", string(PodcastSubcategory.FashionBeauty.stringResource)),
            DefaultIdItem("food", string(PodcastSubcategory.Food.stringResource)),
            DefaultIdItem("performing_arts", string(PodcastSubcategory.PerformingArts.stringResource)),
            DefaultIdItem("visual_arts", string(PodcastSubcategory.VisualArts.stringResource))
        )
    }

    /**
     * These are the six children of "business"; the same hand pairing applies, as with
     * "non_profit" and NonProfit.
     */
    val businessSubcategories by lazy {
        listOf(
            DefaultIdItem("careers", string(PodcastSubcategory.Careers.stringResource)),
            DefaultIdItem("entrepreneurship", string(PodcastSubcategory.Entrepreneurship.stringResource)),
            DefaultIdItem("investing", string(PodcastSubcategory.Investing.stringResource)),
            DefaultIdItem("management", string(PodcastSubcategory.Management.stringResource)),
            DefaultIdItem("marketing", string(PodcastSubcategory.Marketing.stringResource)),
            DefaultIdItem("non_profit", string(PodcastSubcategory.NonProfit.stringResource))
        )
    }

    /**
     * These are the three children of "comedy". "comedy_interviews" is a different id from
     * "comedy_fiction" in the fiction list, even though both share the word.
     */
    val comedySubcategories by lazy {
        listOf(
            DefaultIdItem("comedy_interviews", string(PodcastSubcategory.ComedyInterviews.stringResource)),
            DefaultIdItem("improv", string(PodcastSubcategory.Improv.stringResource)),
            DefaultIdItem("stand_up", string(PodcastSubcategory.StandUp.stringResource))
        )
    }

    /**
     * These are the four children of "education". The kids list uses its own id,
     * "education_for_kids", so the two levels stay distinct.
     */
    val educationSubcategories by lazy {
        listOf(
            DefaultIdItem("courses", string(PodcastSubcategory.Courses.stringResource)),
            DefaultIdItem("how_to", string(PodcastSubcategory.HowTo.stringResource)),
            DefaultIdItem("language_learning", string(PodcastSubcategory.LanguageLearning.stringResource)),
            DefaultIdItem("self_improvement", string(PodcastSubcategory.SelfImprovement.stringResource))
        )
    }

    /**
     * These are the three children of "fiction", covering comedy_fiction, drama and
     * science_fiction; none of these ids repeats the top-level "science" or "comedy".
     */
    val fictionSubcategories by lazy {
        listOf(
            DefaultIdItem("comedy_fiction", string(PodcastSubcategory.ComedyFiction.stringResource)),
            DefaultIdItem("drama", string(PodcastSubcategory.Drama.stringResource)),
            DefaultIdItem("science_fiction", string(PodcastSubcategory.ScienceFiction.stringResource))
        )
    }

    /**
     * This list is passed by the "health_fitness" entry, so the property name does not mirror the
     * id, and a search for the id alone will not find this list. It holds six items.
     */
    val healthSubcategories by lazy {
        listOf(
            DefaultIdItem("alternative_health", string(PodcastSubcategory.AlternativeHealth.stringResource)),
            DefaultIdItem("fitness", string(PodcastSubcategory.Fitness.stringResource)),
            DefaultIdItem("medicine", string(PodcastSubcategory.Medicine.stringResource)),
            DefaultIdItem("mental_health", string(PodcastSubcategory.MentalHealth.stringResource)),
            DefaultIdItem("nutrition", string(PodcastSubcategory.Nutrition.stringResource)),
            DefaultIdItem("sexuality", string(PodcastSubcategory.Sexuality.stringResource))
        )
    }

    /**
     * These are the four children of "kids_family". "pets_and_animals" pairs with PetsAnimals,
     * another case where the id and the enum name differ.
     */
    val kidsSubcategories by lazy {
        listOf(
            DefaultIdItem("education_for_kids", string(PodcastSubcategory.EducationForKids.stringResource)),
            DefaultIdItem("parenting", string(PodcastSubcategory.Parenting.stringResource)),
            DefaultIdItem("pets_and_animals", string(PodcastSubcategory.PetsAnimals.stringResource)),
            DefaultIdItem("stories_for_kids", string(PodcastSubcategory.StoriesForKids.stringResource))
        )
    }

    /**
     * These are the eight children of "leisure". "games" and "video_games" are separate ids, and
     * "animation_and_manga" and "home_and_garden" pair with AnimationManga and HomeGarden.
     */
    val leisureSubcategories by lazy {
        listOf(
            DefaultIdItem("animation_and_manga", string(PodcastSubcategory.AnimationManga.stringResource)),
            DefaultIdItem("automotive", string(PodcastSubcategory.Automotive.stringResource)),
            DefaultIdItem("aviation", string(PodcastSubcategory.Aviation.stringResource)),
            DefaultIdItem("crafts", string(PodcastSubcategory.Crafts.stringResource)),
            DefaultIdItem("games", string(PodcastSubcategory.Games.stringResource)),
            DefaultIdItem("hobbies", string(PodcastSubcategory.Hobbies.stringResource)),
            DefaultIdItem("home_and_garden", string(PodcastSubcategory.HomeGarden.stringResource)),
            DefaultIdItem("video_games", string(PodcastSubcategory.VideoGames.stringResource))
        )
    }

    /**
     * These are the three children of "music", each id prefixed with music_, which keeps
     * "music_history" distinct from "film_history" in the tv_film list.
     */
    val musicSubcategories by lazy {
        listOf(
            DefaultIdItem("music_commentary", string(PodcastSubcategory.MusicCommentary.stringResource)),
            DefaultIdItem("music_history", string(PodcastSubcategory.MusicHistory.stringResource)),
            DefaultIdItem("music_interviews", string(PodcastSubcategory.MusicInterviews.stringResource))
        )
    }

    /**
     * These are the seven children of "news". Across all the lists shown, no child id repeats in
     * another child list, and none equals a top-level id; for example, "sports_news" and
     * "tech_news" differ from "sports" and "technology". Keeping this holds if a lookup ever spans
     * both levels.
     */
    val newsSubcategories by lazy {
        listOf(
            DefaultIdItem("business_news", string(PodcastSubcategory.BusinessNews.stringResource)),
            DefaultIdItem("daily_news", string(PodcastSubcategory.DailyNews.stringResource)),
            DefaultIdItem("entertainment_news", string(PodcastSubcategory.EntertainmentNews.stringResource)),
            DefaultIdItem("news_commentary", string(PodcastSubcategory.NewsCommentary.stringResource)),
            DefaultIdItem("politics", string(PodcastSubcategory.Politics.stringResource)),
            DefaultIdItem("sports_news", string(PodcastSubcategory.SportsNews.stringResource)),
            DefaultIdItem("tech_news", string(PodcastSubcategory.TechNews.stringResource))
        )
    }

    /**
     * These are the seven children of "religion_spirituality". "religion" and "spirituality"
     * appear here as child ids of their own, separate from the combined parent id.
     */
    val religionSubcategories by lazy {
        listOf(
            DefaultIdItem("buddhism", string(PodcastSubcategory.Buddhism.stringResource)),
            DefaultIdItem("christianity", string(PodcastSubcategory.Christianity.stringResource)),
            DefaultIdItem("hinduism", string(PodcastSubcategory.Hinduism.stringResource)),
            DefaultIdItem("islam", string(PodcastSubcategory.Islam.stringResource)),
            DefaultIdItem("judaism", string(PodcastSubcategory.Judaism.stringResource)),
            DefaultIdItem("religion", string(PodcastSubcategory.Religion.stringResource)),
            DefaultIdItem("spirituality", string(PodcastSubcategory.Spirituality.stringResource))
        )
    }

    /**
     * These are the nine children of "science". "nature" and "natural_sciences" are separate
     * entries, so the ids must not be matched by prefix.
     */
    val scienceSubcategories by lazy {
        listOf(
            DefaultIdItem("astronomy", string(PodcastSubcategory.Astronomy.stringResource)),
            DefaultIdItem("chemistry", string(PodcastSubcategory.Chemistry.stringResource)),
            DefaultIdItem("earth_sciences", string(PodcastSubcategory.EarthSciences.stringResource)),
            DefaultIdItem("life_sciences", string(PodcastSubcategory.LifeSciences.stringResource)),
            DefaultIdItem("mathematics", string(PodcastSubcategory.Mathematics.stringResource)),
            DefaultIdItem("natural_sciences", string(PodcastSubcategory.NaturalSciences.stringResource)),
            DefaultIdItem("nature", string(PodcastSubcategory.Nature.stringResource)),
            DefaultIdItem("physics", string(PodcastSubcategory.Physics.stringResource)),
            DefaultIdItem("social_sciences", string(PodcastSubcategory.SocialSciences.stringResource))
        )
    }

    /**
     * This list is passed by the "society_culture" entry and holds five items, from documentary to
     * relationships.
     */
    val societySubcategories by lazy {
        listOf(
            DefaultIdItem("documentary", string(PodcastSubcategory.Documentary.stringResource)),
            DefaultIdItem("personal_journals", string(PodcastSubcategory.PersonalJournals.stringResource)),
            DefaultIdItem("philosophy", string(PodcastSubcategory.Philosophy.stringResource)),
            DefaultIdItem("places_and_travel", string(PodcastSubcategory.PlacesTravel.stringResource)),
            DefaultIdItem("relationships", string(PodcastSubcategory.Relationships.stringResource))
        )
    }

    /**
     * These are the fifteen children of "sports", the largest list here, and this whole list is
     * built and all fifteen labels are resolved on its first read.
     */
    val sportsSubcategories by lazy {
        listOf(
            DefaultIdItem("baseball", string(PodcastSubcategory.Baseball.stringResource)),
            DefaultIdItem("basketball", string(PodcastSubcategory.Basketball.stringResource)),
            DefaultIdItem("cricket", string(PodcastSubcategory.Cricket.stringResource)),
            DefaultIdItem("fantasy_sports", string(PodcastSubcategory.FantasySports.stringResource)),
            DefaultIdItem("football", string(PodcastSubcategory.Football.stringResource)),
            DefaultIdItem("golf", string(PodcastSubcategory.Golf.stringResource)),
            DefaultIdItem("hockey", string(PodcastSubcategory.Hockey.stringResource)),
            DefaultIdItem("rugby", string(PodcastSubcategory.Rugby.stringResource)),
            DefaultIdItem("running", string(PodcastSubcategory.Running.stringResource)),
            DefaultIdItem("soccer", string(PodcastSubcategory.Soccer.stringResource)),
            DefaultIdItem("swimming", string(PodcastSubcategory.Swimming.stringResource)),
            DefaultIdItem("tennis", string(PodcastSubcategory.Tennis.stringResource)),
            DefaultIdItem("volleyball", string(PodcastSubcategory.Volleyball.stringResource)),
            DefaultIdItem("wilderness", string(PodcastSubcategory.Wilderness.stringResource)),
            DefaultIdItem("wrestling", string(PodcastSubcategory.Wrestling.stringResource))
        )
    }

    /**
     * These are the five children of "tv_film", the last entry in topCategories; the three film_
     * ids and "tv_reviews" stay distinct from the top-level id.
     */
    val tvFilmSubcategories by lazy {
        listOf(
            DefaultIdItem("after_shows", string(PodcastSubcategory.AfterShows.stringResource)),
            DefaultIdItem("film_history", string(PodcastSubcategory.FilmHistory.stringResource)),
            DefaultIdItem("film_interviews", string(PodcastSubcategory.FilmInterviews.stringResource)),
            DefaultIdItem("film_reviews", string(PodcastSubcategory.FilmReviews.stringResource)),
            DefaultIdItem("tv_reviews", string(PodcastSubcategory.TvReviews.stringResource))
        )
    }
}

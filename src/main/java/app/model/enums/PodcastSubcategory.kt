/*
 * Lists podcast subcategories, each with a snake_case label, and maps every constant to a
 * display-name resource through stringResource. The constants sit in blank-line groups, but no
 * field in this enum ties a subcategory to a PodcastCategory, so the grouping is layout only.
 * Declaration order sets each constant's ordinal and the order of values(), so inserting or moving
 * a constant shifts the ordinals of every constant after it.
 */
package app.model.enums

import com.rallabex.android.R

enum class PodcastSubcategory(val label: String) {
    /**
     * Each label is the constant name split at its capitals and joined in lowercase snake_case, so
     * PerformingArts gives "performing_arts".
     */
    Books("books"),
    Design("design"),
    /**
     * Paired-topic names drop the joining word but their labels insert it, so FashionBeauty gives
     * "fashion_and_beauty", not "fashion_beauty".
     */
    FashionBeauty("fashion_and_beauty"),
    Food("food"),
    PerformingArts("performing_arts"),
    VisualArts("visual_arts"),

    Careers("careers"),
    Entrepreneurship("entrepreneurship"),
    Investing("investing"),
    Management("management"),
    Marketing("marketing"),
    /**
     * The split happens at every capital, so NonProfit gives "non_profit".
     */
    NonProfit("non_profit"),

    ComedyInterviews("comedy_interviews"),
    Improv("improv"),
    /**
     * StandUp splits the same way, into "stand_up".
     */
    StandUp("stand_up"),

    Courses("courses"),
    /**
     * HowTo gives "how_to".
     */
    HowTo("how_to"),
    LanguageLearning("language_learning"),
    SelfImprovement("self_improvement"),

    ComedyFiction("comedy_fiction"),
    Drama("drama"),
    ScienceFiction("science_fiction"),

    AlternativeHealth("alternative_health"),
    Fitness("fitness"),
    Medicine("medicine"),
    MentalHealth("mental_health"),
    Nutrition("nutrition"),
    Sexuality("sexuality"),

    EducationForKids("education_for_kids"),
    Parenting("parenting"),
    PetsAnimals("pets_and_animals"),
    StoriesForKids("stories_for_kids"),

    /**
     * Another paired topic with "and" added to the label: AnimationManga gives
     * "animation_and_manga".
     */
    AnimationManga("animation_and_manga"),
    Automotive("automotive"),
    Aviation("aviation"),
    Crafts("crafts"),
    Games("games"),
    Hobbies("hobbies"),
    /**
     * HomeGarden gives "home_and_garden", with the same inserted "and".
     */
    HomeGarden("home_and_garden"),
    VideoGames("video_games"),

    MusicCommentary("music_commentary"),
    MusicHistory("music_history"),
    /**
     * MusicInterviews, ComedyInterviews and FilmInterviews are distinct constants with distinct
     * labels, each prefixed by its topic.
     */
    MusicInterviews("music_interviews"),

    BusinessNews("business_news"),
    DailyNews("daily_news"),
    EntertainmentNews("entertainment_news"),
    NewsCommentary("news_commentary"),
    Politics("politics"),
    SportsNews("sports_news"),
    TechNews("tech_news"),

    Buddhism("buddhism"),
    Christianity("christianity"),
    Hinduism("hinduism"),
    Islam("islam"),
    Judaism("judaism"),
    Religion("religion"),
    Spirituality("spirituality"),

    Astronomy("astronomy"),
    Chemistry("chemistry"),
    EarthSciences("earth_sciences"),
    LifeSciences("life_sciences"),
    Mathematics("mathematics"),
    NaturalSciences("natural_sciences"),
    /**
     * Nature and NaturalSciences are separate constants with separate labels, "nature" and
     * "natural_sciences".
     */
    Nature("nature"),
    Physics("physics"),
    SocialSciences("social_sciences"),

    Documentary("documentary"),
    PersonalJournals("personal_journals"),
    Philosophy("philosophy"),
    /**
     * PlacesTravel gives "places_and_travel", another inserted "and".
     */
    PlacesTravel("places_and_travel"),
    Relationships("relationships"),

    Baseball("baseball"),
    Basketball("basketball"),
    Cricket("cricket"),
    FantasySports("fantasy_sports"),
    Football("football"),
    Golf("golf"),
    Hockey("hockey"),
    Rugby("rugby"),
    Running("running"),
    Soccer("soccer"),
    Swimming("swimming"),
    Tennis("tennis"),
    Volleyball("volleyball"),
    Wilderness("wilderness"),
    Wrestling("wrestling"),

    AfterShows("after_shows"),
    FilmHistory("film_history"),
    FilmInterviews("film_interviews"),
    FilmReviews("film_reviews"),
    /**
     * The semicolon after the last constant is required because the enum declares a member after
     * its constants.
     */
    TvReviews("tv_reviews");

    /**
     * The display name's string resource.
     */
    val stringResource: Int
        get() = when (this) {
            // The when has no else branch and covers every constant, so adding a constant without
            // a branch here is a compile error. The getter has no backing field and reruns the
            // when on each read. Each branch's resource name matches the constant's label: Food
            // yields R.string.food, and PetsAnimals yields R.string.pets_and_animals.
            Books -> R.string.books
            Design -> R.string.design
            FashionBeauty -> R.string.fashion_and_beauty
            Food -> R.string.food
            PerformingArts -> R.string.performing_arts
            VisualArts -> R.string.visual_arts
            Careers -> R.string.careers
            Entrepreneurship -> R.string.entrepreneurship
            Investing -> R.string.investing
            Management -> R.string.management
            Marketing -> R.string.marketing
            NonProfit -> R.string.non_profit
            ComedyInterviews -> R.string.comedy_interviews
            Improv -> R.string.improv
            StandUp -> R.string.stand_up
            Courses -> R.string.courses
            HowTo -> R.string.how_to
            LanguageLearning -> R.string.language_learning
            SelfImprovement -> R.string.self_improvement
            ComedyFiction -> R.string.comedy_fiction
            Drama -> R.string.drama
            ScienceFiction -> R.string.science_fiction
            AlternativeHealth -> R.string.alternative_health
            Fitness -> R.string.fitness
            Medicine -> R.string.medicine
            MentalHealth -> R.string.mental_health
            Nutrition -> R.string.nutrition
            Sexuality -> R.string.sexuality
            EducationForKids -> R.string.education_for_kids
            Parenting -> R.string.parenting
            PetsAnimals -> R.string.pets_and_animals
            StoriesForKids -> R.string.stories_for_kids
            AnimationManga -> R.string.animation_and_manga
            Automotive -> R.string.automotive
            Aviation -> R.string.aviation
            Crafts -> R.string.crafts
            Games -> R.string.games
            Hobbies -> R.string.hobbies
            HomeGarden -> R.string.home_and_garden
            VideoGames -> R.string.video_games
            MusicCommentary -> R.string.music_commentary
            MusicHistory -> R.string.music_history
            MusicInterviews -> R.string.music_interviews
            BusinessNews -> R.string.business_news
            DailyNews -> R.string.daily_news
            EntertainmentNews -> R.string.entertainment_news
            NewsCommentary -> R.string.news_commentary
            Politics -> R.string.politics
            SportsNews -> R.string.sports_news
            TechNews -> R.string.tech_news
            Buddhism -> R.string.buddhism
            Christianity -> R.string.christianity
            Hinduism -> R.string.hinduism
            Islam -> R.string.islam
            Judaism -> R.string.judaism
            Religion -> R.string.religion
            Spirituality -> R.string.spirituality
            Astronomy -> R.string.astronomy
            Chemistry -> R.string.chemistry
            EarthSciences -> R.string.earth_sciences
            LifeSciences -> R.string.life_sciences
            Mathematics -> R.string.mathematics
            NaturalSciences -> R.string.natural_sciences
            Nature -> R.string.nature
            Physics -> R.string.physics
            SocialSciences -> R.string.social_sciences
            Documentary -> R.string.documentary
            PersonalJournals -> R.string.personal_journals
            Philosophy -> R.string.philosophy
            PlacesTravel -> R.string.places_and_travel
            Relationships -> R.string.relationships
            Baseball -> R.string.baseball
            Basketball -> R.string.basketball
            Cricket -> R.string.cricket
            FantasySports -> R.string.fantasy_sports
            Football -> R.string.football
            Golf -> R.string.golf
            Hockey -> R.string.hockey
            Rugby -> R.string.rugby
            Running -> R.string.running
            Soccer -> R.string.soccer
            Swimming -> R.string.swimming
            Tennis -> R.string.tennis
            Volleyball -> R.string.volleyball
            Wilderness -> R.string.wilderness
            Wrestling -> R.string.wrestling
            AfterShows -> R.string.after_shows
            FilmHistory -> R.string.film_history
            FilmInterviews -> R.string.film_interviews
            FilmReviews -> R.string.film_reviews
            TvReviews -> R.string.tv_reviews
        }
}

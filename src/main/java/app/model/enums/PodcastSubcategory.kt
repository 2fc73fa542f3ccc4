package app.model.enums

import com.rallabex.android.R

/**
 * Labels are snake_case, with "and" spelled out where the constant drops it, e.g. FashionBeauty
 * becomes "fashion_and_beauty".
 */
enum class PodcastSubcategory(val label: String, val stringResource: Int) {
    /**
     * Blank lines split entries into blocks that follow PodcastCategory order. Nothing in code
     * links a subcategory to its category.
     */
    Books("books", R.string.books),
    Design("design", R.string.design),
    FashionBeauty("fashion_and_beauty", R.string.fashion_and_beauty),
    Food("food", R.string.food),
    PerformingArts("performing_arts", R.string.performing_arts),
    VisualArts("visual_arts", R.string.visual_arts),

    Careers("careers", R.string.careers),
    Entrepreneurship("entrepreneurship", R.string.entrepreneurship),
    Investing("investing", R.string.investing),
    Management("management", R.string.management),
    Marketing("marketing", R.string.marketing),
    NonProfit("non_profit", R.string.non_profit),

    ComedyInterviews("comedy_interviews", R.string.comedy_interviews),
    Improv("improv", R.string.improv),
    StandUp("stand_up", R.string.stand_up),

    Courses("courses", R.string.courses),
    HowTo("how_to", R.string.how_to),
    LanguageLearning("language_learning", R.string.language_learning),
    SelfImprovement("self_improvement", R.string.self_improvement),

    ComedyFiction("comedy_fiction", R.string.comedy_fiction),
    Drama("drama", R.string.drama),
    ScienceFiction("science_fiction", R.string.science_fiction),

    AlternativeHealth("alternative_health", R.string.alternative_health),
    Fitness("fitness", R.string.fitness),
    Medicine("medicine", R.string.medicine),
    MentalHealth("mental_health", R.string.mental_health),
    Nutrition("nutrition", R.string.nutrition),
    Sexuality("sexuality", R.string.sexuality),

    EducationForKids("education_for_kids", R.string.education_for_kids),
    Parenting("parenting", R.string.parenting),
    PetsAnimals("pets_and_animals", R.string.pets_and_animals),
    StoriesForKids("stories_for_kids", R.string.stories_for_kids),

    AnimationManga("animation_and_manga", R.string.animation_and_manga),
    Automotive("automotive", R.string.automotive),
    Aviation("aviation", R.string.aviation),
    Crafts("crafts", R.string.crafts),
    Games("games", R.string.games),
    Hobbies("hobbies", R.string.hobbies),
    HomeGarden("home_and_garden", R.string.home_and_garden),
    VideoGames("video_games", R.string.video_games),

    /**
     * Government, history, technology and true crime have no block. Music follows leisure
     * directly.
     */
    MusicCommentary("music_commentary", R.string.music_commentary),
    MusicHistory("music_history", R.string.music_history),
    MusicInterviews("music_interviews", R.string.music_interviews),

    BusinessNews("business_news", R.string.business_news),
    DailyNews("daily_news", R.string.daily_news),
    EntertainmentNews("entertainment_news", R.string.entertainment_news),
    NewsCommentary("news_commentary", R.string.news_commentary),
    Politics("politics", R.string.politics),
    SportsNews("sports_news", R.string.sports_news),
    TechNews("tech_news", R.string.tech_news),

    Buddhism("buddhism", R.string.buddhism),
    Christianity("christianity", R.string.christianity),
    Hinduism("hinduism", R.string.hinduism),
    Islam("islam", R.string.islam),
    Judaism("judaism", R.string.judaism),
    Religion("religion", R.string.religion),
    Spirituality("spirituality", R.string.spirituality),

    Astronomy("astronomy", R.string.astronomy),
    Chemistry("chemistry", R.string.chemistry),
    EarthSciences("earth_sciences", R.string.earth_sciences),
    LifeSciences("life_sciences", R.string.life_sciences),
    Mathematics("mathematics", R.string.mathematics),
    NaturalSciences("natural_sciences", R.string.natural_sciences),
    Nature("nature", R.string.nature),
    Physics("physics", R.string.physics),
    SocialSciences("social_sciences", R.string.social_sciences),

    Documentary("documentary", R.string.documentary),
    PersonalJournals("personal_journals", R.string.personal_journals),
    Philosophy("philosophy", R.string.philosophy),
    PlacesTravel("places_and_travel", R.string.places_and_travel),
    Relationships("relationships", R.string.relationships),

    /**
     * The sports block runs through Wrestling, and includes Wilderness.
     */
    Baseball("baseball", R.string.baseball),
    Basketball("basketball", R.string.basketball),
    Cricket("cricket", R.string.cricket),
    FantasySports("fantasy_sports", R.string.fantasy_sports),
    Football("football", R.string.football),
    Golf("golf", R.string.golf),
    Hockey("hockey", R.string.hockey),
    Rugby("rugby", R.string.rugby),
    Running("running", R.string.running),
    Soccer("soccer", R.string.soccer),
    Swimming("swimming", R.string.swimming),
    Tennis("tennis", R.string.tennis),
    Volleyball("volleyball", R.string.volleyball),
    Wilderness("wilderness", R.string.wilderness),
    Wrestling("wrestling", R.string.wrestling),

    AfterShows("after_shows", R.string.after_shows),
    FilmHistory("film_history", R.string.film_history),
    FilmInterviews("film_interviews", R.string.film_interviews),
    FilmReviews("film_reviews", R.string.film_reviews),
    TvReviews("tv_reviews", R.string.tv_reviews);
}

/*
 * Fetches a list of page modules from a URL as JSON and hands the result to caller-supplied
 * listeners. getData builds a GET request through the shared RequestBO and registers a fixed set
 * of module bean classes under type names taken from ModulesEnum. It passes both to that RequestBO
 * to run, with ModuleDataBean as the target class. cancelData goes through the same RequestBO to
 * stop a request. A null URL is reported straight to the UI listener and nothing is sent.
 */
package br.com.obnelia.placaruol.model.business.modules;

import br.com.obnelia.placaruol.model.bean.modules.parser.AdsBannerModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AdsDynadBannerModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AdsMultisizedRectangleBannerModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AdsRectangleBannerModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AdsStampBannerModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AdsStickyModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AnchorModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ChampionshipModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.FeedNativeAdsModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.FilterModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.HeaderModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.HighlightNativeAdsModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.LinkModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.MatchModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.MatchesLinkModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleDataBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum;
import br.com.obnelia.placaruol.model.bean.modules.parser.PlaceholderModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.PollModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.StandingsLinkModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.standings.StandingsModuleBean;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.UOLCommRequest;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.request.model.business.BOJsonRequestListener;
import br.com.obnelia.tools.request.model.business.RequestBO;
import br.com.obnelia.tools.request.model.business.UIRequestListener;

import com.fasterxml.jackson.databind.jsontype.NamedType;

import java.util.ArrayList;
import java.util.List;

/**
 * T appears only inside the listener types, as List<Class<T>>; nothing in this class creates or
 * reads a T itself.
 */
public class ModuleBO<T> {

    /**
     * Shared by both methods: getData hands its idRequestTag to createRequest on this object, and
     * cancelData passes its id to cancelRequest on this same object.
     */
    private final RequestBO mBO = new RequestBO();

    public static final String PARAM_FOLLOWING_TEAMS_IDS = "${teams-ids}";

    public ModuleBO() {
    }

    /**
     * Cancelar uma requisição em andamento
     *
     * @param pIdRequestCanceled id da requisição
     */
    public void cancelData(String pIdRequestCanceled) {
        mBO.cancelRequest(pIdRequestCanceled);
    }

    /**
     * Obter lista de modules
     *
     * @param urlStr         url
     * @param uiListener     ui listener
     * @param boListener     bo listener
     * @param pConsiderCache usar ou não o cache
     * @param idRequestTag   TAG da request
     * @param headers        Headers
     */
    public void getData(String urlStr, UIRequestListener<List<Class<T>>> uiListener, BOJsonRequestListener<ModuleDataBean, List<Class<T>>> boListener, boolean pConsiderCache, String idRequestTag, List<KeyValuePair> headers) {
        // Only null is caught here; an empty or malformed string still goes on to createRequest,
        // and any failure from it surfaces there rather than through the -1 error below.
        if (urlStr != null) {
            UOLCommRequest uolCommRequest = mBO.createRequest(urlStr, RequestMethod.GET,
                    idRequestTag, headers);

            // Each NamedType pairs a bean class with a type name, the form Jackson uses to choose
            // the concrete class of a polymorphic value from its name. A module kind whose name is
            // not in this list has no class registered for it here, so adding a module type means
            // adding a bean class, its ModulesEnum name and a line below.
            List<NamedType> moduleTypes = new ArrayList<>();

            moduleTypes.add(new NamedType(MatchModuleBean.class, ModulesEnum.MATCH.getName()));
            moduleTypes.add(new NamedType(ChampionshipModuleBean.class, ModulesEnum.CHAMPIONSHIP.getName()));
            moduleTypes.add(new NamedType(StandingsModuleBean.class, ModulesEnum.STANDINGS.getName()));
            moduleTypes.add(new NamedType(StandingsLinkModuleBean.class, ModulesEnum.STANDINGS_WITH_LINK.getName()));
            moduleTypes.add(new NamedType(AdsStickyModuleBean.class, ModulesEnum.BANNER_STICK_ADS.getName()));
            moduleTypes.add(new NamedType(AdsRectangleBannerModuleBean.class, ModulesEnum.BANNER_RECTANGLE_ADS.getName()));
            moduleTypes.add(new NamedType(AdsMultisizedRectangleBannerModuleBean.class, ModulesEnum.BANNER_MULTISIZED_RECTANGLE_ADS.getName()));
            moduleTypes.add(new NamedType(AdsBannerModuleBean.class, ModulesEnum.BANNER_ADS.getName()));
            moduleTypes.add(new NamedType(AdsDynadBannerModuleBean.class, ModulesEnum.BANNER_DYNAD.getName()));
            moduleTypes.add(new NamedType(AdsStampBannerModuleBean.class, ModulesEnum.BANNER_STAMP_ADS.getName()));
            moduleTypes.add(new NamedType(HighlightNativeAdsModuleBean.class, ModulesEnum.HIGHLIGHT_NATIVE_ADS.getName()));
            moduleTypes.add(new NamedType(FeedNativeAdsModuleBean.class, ModulesEnum.FEED_NATIVE_ADS.getName()));
            moduleTypes.add(new NamedType(HeaderModuleBean.class, ModulesEnum.HEADER.getName()));
            moduleTypes.add(new NamedType(LinkModuleBean.class, ModulesEnum.LINK.getName()));
            moduleTypes.add(new NamedType(MatchesLinkModuleBean.class, ModulesEnum.MATCHES_WITH_LINK.getName()));
            moduleTypes.add(new NamedType(PlaceholderModuleBean.class, ModulesEnum.PLACEHOLDER.getName()));
            moduleTypes.add(new NamedType(FilterModuleBean.class, ModulesEnum.FILTER.getName()));
            moduleTypes.add(new NamedType(AnchorModuleBean.class, ModulesEnum.ANCHOR.getName()));
            moduleTypes.add(new NamedType(PollModuleBean.class, ModulesEnum.POLL.getName()));
            // ModuleDataBean is the class the response is read into, with moduleTypes supplied
            // alongside it; pConsiderCache is forwarded unchanged, and boListener is used only by
            // this call.
            mBO.executeJsonRequest(uolCommRequest, uiListener, boListener, ModuleDataBean.class, null, null, moduleTypes, false, pConsiderCache);

        } else {
            // On the null-URL path uiListener is called directly with code -1 and a new
            // UOLCommRequestException, so boListener never runs and uiListener must be non-null
            // here.
            uiListener.onError(-1, new UOLCommRequestException("Url n\u00e3o inicializada"));
        }
    }

}

/*
 * Contract for a screen of new subjects and knowledge points: the presenter loads them, and the
 * view shows subjects, products and a catalog node list, and reports a cart addition or a failed
 * load.
 */
package cn.miteren.retrofit.presenter;

import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.SelfExamNewTextPointBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.CatalogNode;

import java.util.LinkedList;

public interface ExamContract {

    interface  ExamView extends BaseView{
        void showNewSubjects(NewSubjectGetBean bean);
        void showProducts(SelfExamNewTextPointBean.SelfExamNewTextPointData.Products products);
        void showCatalog(LinkedList<CatalogNode> catalogNodes);
        void onCartAdded();
        void onLoadFailed();
    }

    interface  ExamPresenter extends BasePresenter{

        void loadNewSubjects();
        void loadKnowledgePoints(String examID,String subjectID);
    }
}
